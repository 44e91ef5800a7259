/*
 * Exercises the task, reward and marketing-calendar screens under Robolectric. Routes stand in for
 * the server, and screens are opened from the work or mine tab or started directly. Assertions
 * check both the rendered text and the query strings or JSON bodies the app sent. Several tests
 * replace a route partway through a flow, for example task details coming back with a new status
 * or a refused commit later accepted, so the order of route calls and clicks matters. Request
 * bodies are read only after the wait that proves the request arrived.
 */
package com.ixvalor.iotdata_ms.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvalor.iotdata_ms.JobTestSupport
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.User
import com.ixvalor.iotdata_ms.ui.activity.MissionDetailsActivity
import com.ixvalor.iotdata_ms.ui.activity.MissionReviewActivity
import android.os.Looper
import android.widget.EditText
import android.widget.NumberPicker
import org.robolectric.shadows.ShadowDialog
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvalor.iotdata_ms.ui.activity.ApproveReportActivity
import com.ixvalor.iotdata_ms.ui.activity.ChallengeMissionActivity
import com.ixvalor.iotdata_ms.ui.activity.CommissionRankActivity
import com.ixvalor.iotdata_ms.ui.activity.CreativeActivity
import com.ixvalor.iotdata_ms.ui.activity.MissionListActivity
import com.ixvalor.iotdata_ms.ui.activity.MarketingCalendarActivity
import com.ixvalor.iotdata_ms.ui.activity.MarketingDetailActivity
import com.ixvalor.iotdata_ms.ui.activity.MonthlyRewardActivity
import com.ixvalor.iotdata_ms.ui.activity.MyMissionActivity
import com.ixvalor.iotdata_ms.ui.activity.MyPointsActivity
import com.ixvalor.iotdata_ms.ui.activity.PlanDetailActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import androidx.fragment.app.FragmentActivity
import com.ixvalor.iotdata_ms.pojo.event.RefreshMissionStatusEvent
import com.ixvalor.iotdata_ms.ui.adapter.MissionAdapter
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Tasks, their review, points and the marketing calendar. */
@RunWith(RobolectricTestRunner::class)
class TasksTest : JobTestSupport() {

    @Test
    fun reviewTaskSubmissions() {
        // The user id 5 is what both review lists send as auditor_id, and no work tab is opened in
        // this test.
        Constants.user = User().apply { id = 5; name = "店长" }
        // The details screen is expected to ask for distributed_task_id 88, not for id or
        // guide_task_id.
        route("api/guideTask/findAuditInfo", ok("""[{"id":1,"distributed_task_id":88,"guide_task_id":3,"guide_name":"李四","task_name":"端架陈列",
            "start_time":"2026-12-01","end_time":"2026-12-20","audit_id":5,"audit_status":1,"push_time":"2026-12-10 09:00:00"}]"""))
        route("api/guideTask/queryById", ok("""{"parent_task":{"name":"端架陈列","start":"2026-12-01 00:00:00","end":"2026-12-20 00:00:00",
            "des":"拍照上传","reward_point":20,"reward_type":1,"auditor_name":"店长","word_count":0,"picture_count":0,"attachs":[]},
            "child_task":{"guide_id":9,"task_status":3,"word_content":"已完成","picture_content":""},"task_type":{"id":1,"name":"陈列任务"},"reject_reason":[]}"""))
        route("api/guideTask/operateTask", ok("\"ok\""))
        // tile C040055 of the work tab opens the review screen this way
        val review = start(Intent(app, MissionReviewActivity::class.java))
        waitFor { texts(review).contains("李四") }
        // one list per tab: awaiting review (1) and reviewed (2)
        val lists = setOf("/api/guideTask/findAuditInfo?auditor_id=5&audit_type=1&page=1", "/api/guideTask/findAuditInfo?auditor_id=5&audit_type=2&page=1")
        waitFor { requestsTo("findAuditInfo").map { it.path }.toSet().containsAll(lists) }
        assertTrue(texts(review).containsAll(listOf("待审核", "已审核", "任务名称：端架陈列")))

        clickRow(review, "李四")
        val details = followNextScreen()
        assertTrue(details is MissionDetailsActivity)
        waitFor { texts(details).contains("通过") }
        // queryById carries the row's distributed_task_id, 88.
        assertEquals("88", requestsTo("queryById")[0].requestUrl.queryParameter("id"))
        assertTrue(texts(details).containsAll(listOf("驳回", "端架陈列", "陈列任务")))

        // On a submission under review, this button approves it, sending operate_type 3 with
        // task_id 88 and the parent task's reward_point of 20.
        details.findViewById<View>(R.id.get_mission_now_btn).performClick()
        waitFor { requestsTo("operateTask").isNotEmpty() }
        val body = JSONObject(requestsTo("operateTask")[0].body.readUtf8())
        assertEquals(3, body.getInt("operate_type"))
        assertEquals(88, body.getInt("task_id"))
        assertEquals(20, body.getInt("reward_point"))
        // the details are read again after the review
        waitFor { requestsTo("queryById").size == 2 }
    }

    @Test
    fun doTasks() {
        val today = LocalDate.now()
        // The end date falls on the 20th of the current month, so the task belongs to the month
        // that is asked for first.
        val end = "${today.withDayOfMonth(20)} 18:00:00"
        route("api/guideTask/findMyTask", ok("""[{"disTask":{"id":88,"task_name":"端架陈列","end":"$end","reward_point":20,"task_status":1},"typeName":"陈列任务"}]"""))
        // STATUS is replaced at each step: 1 before the task is taken and 2 once it is in
        // progress.
        val task = """{"parent_task":{"name":"端架陈列","start":"${today.withDayOfMonth(1)} 00:00:00","end":"$end","des":"拍照上传","reward_point":20,
            "reward_type":1,"auditor_name":"店长","word_count":0,"picture_count":1,"attachs":[]},"child_task":{"guide_id":7,"task_status":STATUS,
            "word_content":"","picture_content":""},"task_type":{"id":1,"name":"陈列任务"},"reject_reason":[]}"""
        route("api/guideTask/queryById", ok(task.replace("STATUS", "1")))
        route("api/guideTask/operateTask", ok("\"领取成功\""))
        // The dir task/proof.png makes the uploaded picture's URL <host>/task/proof.png, which is
        // later asserted as picture_info.
        route("api/oss/v2/upload/policy", """{"accessid":"a1","policy":"p1","signature":"s1","host":"${server.url("/").toString().trimEnd('/')}",
            "dir":"task/proof.png","callback":"cb","x:module":"task","x:group":"1"}""")
        route("/", "{}") // the OSS form upload, posted to the host's root
        // The first commit is answered with result 1 and a failure message, so it is refused.
        route("api/guideTask/commit", """{"result":"1","message":"提交失败"}""")
        route("api/guideTask/findMyTaskCount", ok("""[{"task_type_id":1,"type_name":"陈列任务","count":1,"icon":"2","has_complete":false}]"""))
        val main = workTab("C040055" to "任务审核")
        // The mine tab holds the 我的任务 row, and 我的钱包 marks that the tab has been drawn.
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navi_mine
        waitFor { texts(main).contains("我的钱包") }
        clickRow(main, "我的任务")
        val mine = followNextScreen()
        assertTrue(mine is MyMissionActivity)
        waitFor { texts(mine).containsAll(listOf("端架陈列", "待领取", "+20 积分")) }
        val month = DateTimeFormatter.ofPattern("yyyy-MM")
        // The first list asks for guide id 7 and the current month in yyyy-MM form.
        assertEquals("/api/guideTask/findMyTask?id=7&time=${today.format(month)}", requestsTo("findMyTask")[0].path)
        // to_next moves one month ahead and asks again with the new month.
        mine.findViewById<View>(R.id.to_next).performClick()
        waitFor { requestsTo("findMyTask").size == 2 }
        assertEquals(today.plusMonths(1).format(month), requestsTo("findMyTask")[1].requestUrl.queryParameter("time"))

        clickRow(mine, "端架陈列")
        val details = followNextScreen()
        assertTrue(details is MissionDetailsActivity)
        waitFor { texts(details).contains("立即领取") }
        assertEquals("88", requestsTo("queryById")[0].requestUrl.queryParameter("id"))
        // taking the task: the details come back in progress, asking for the proof
        route("api/guideTask/queryById", ok(task.replace("STATUS", "2")))
        details.findViewById<View>(R.id.get_mission_now_btn).performClick()
        // Both conditions are needed: a second details request, and the commit button that appears
        // only while the task is in progress.
        waitFor { requestsTo("queryById").size == 2 && details.findViewById<View>(R.id.mission_commit_btn).isShown }
        // Taking a task is expected to send operate_type 1.
        assertEquals(1, JSONObject(requestsTo("operateTask")[0].body.readUtf8()).getInt("operate_type"))

        // a picture through the picker (its screen answers as the library's result intent), then the text
        val rows = details.findViewById<RecyclerView>(R.id.mission_details_rv)
        // The last row holds the picture grid, and scrolling to it first makes sure its view
        // holder exists before it is looked up.
        val last = rows.adapter!!.itemCount - 1
        rows.scrollToPosition(last)
        shadowOf(Looper.getMainLooper()).idle()
        rows.findViewHolderForAdapterPosition(last)!!.itemView.findViewById<RecyclerView>(R.id.rv)
            .findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val pick = shadowOf(details).nextStartedActivityForResult
        // Bytes 0 to 63 make a non-empty file, and both path and compressPath point at it.
        val file = File(app.filesDir, "proof.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val picked = LocalMedia().apply { path = file.path; compressPath = file.path }
        // putIntentResult builds the result intent the library returns, and the test delivers it
        // by hand.
        shadowOf(details).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(picked)))
        shadowOf(Looper.getMainLooper()).idle()
        // The row just above the picture grid holds the text field for the proof.
        rows.findViewHolderForAdapterPosition(last - 1)!!.itemView.findViewById<EditText>(R.id.edit).setText("已按要求陈列")
        details.findViewById<View>(R.id.mission_commit_btn).performClick()
        waitFor { requestsTo("api/guideTask/commit").isNotEmpty() }
        // A POST to the root shows that the picture went up to the upload host before commit was
        // sent.
        assertTrue(requests.any { it.path == "/" && it.method == "POST" })
        // refused once, the same proof is sent again
        route("api/guideTask/commit", ok("\"ok\""))
        details.findViewById<View>(R.id.mission_commit_btn).performClick()
        // The second commit reuses the already uploaded URL and the text still in the field.
        waitFor { requestsTo("api/guideTask/commit").size == 2 }
        val sent = JSONObject(requestsTo("api/guideTask/commit")[1].body.readUtf8())
        assertEquals(7, sent.getInt("guide_id"))
        assertEquals(88, sent.getInt("task_id"))
        assertEquals("已按要求陈列", sent.getString("word_info"))
        assertEquals(server.url("/task/proof.png").toString(), sent.getString("picture_info"))

        // the work tab's task centre: the task types, then one type's tasks
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navi_work
        waitFor { texts(main).contains("任务中心") }
        clickRow(main, "任务中心")
        val centre = followNextScreen()
        assertTrue(centre is ApproveReportActivity)
        waitFor { texts(centre).contains("陈列任务") }
        clickRow(centre, "陈列任务")
        val list = followNextScreen()
        assertTrue(list is MissionListActivity)
        waitFor { texts(list).contains("端架陈列") }
        // The list screen's two pages ask by type: one for tasks not complete and one for complete
        // tasks, both with task_type_id 1 from the clicked type row.
        val byType = requestsTo("findMyTask").takeLast(2).map { it.requestUrl.let { u -> "${u.queryParameter("task_type_id")},${u.queryParameter("has_complete")}" } }
        assertEquals(listOf("1,false", "1,true"), byType)
        // Counting first lets the wait below detect the single new details request.
        val asked = requestsTo("queryById").size
        clickRow(list, "端架陈列")
        assertTrue(followNextScreen() is MissionDetailsActivity)
        waitFor { requestsTo("queryById").size == asked + 1 }
        // a new status the details screen sends back changes the row of the page it was opened from, not the other page's
        EventBus.getDefault().post(RefreshMissionStatusEvent(3, 0))
        // Reads the first row's task_status from each MissionListFragment's adapter, in fragment
        // order.
        val pages = (list as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<MissionListActivity.MissionListFragment>().map { (it.requireView().findViewById<RecyclerView>(R.id.rv).adapter as MissionAdapter).data[0].disTask.task_status }
        assertEquals(listOf(3, 1), pages)
    }

    @Test
    fun pointsAndRewards() {
        // The start of the current month is sent as starttime, with 00:00:00 appended, to the
        // reward endpoints.
        val first = LocalDate.now().withDayOfMonth(1)
        // One mall endpoint answers every call here, so its route is replaced before each step
        // that expects a different answer.
        route("mall/app/ewei_shopv2_api.php", """{"error":"0","token":"mall-1","data":{"team_total":8,"person_total":3,"money":50.0,"list":[{"id":"31",
            "name":"拓展新客","type":"2","content":"本月拓展5名新客","status_name":"未领取","status_color":"","reward_status":"2","reward_status_name":"待领取",
            "goods_name":"","money":"50","task_period":"40","count":"12","num_desc":"第3人"}]}}""")
        val main = workTab("23" to "挑战任务", "21" to "月度奖励")
        clickRow(main, "挑战任务")
        val rewards = followNextScreen()
        assertTrue(rewards is MonthlyRewardActivity)
        waitFor { texts(rewards).containsAll(listOf("拓展新客", "任务：本月拓展5名新客")) }
        // The last matching request is taken, because the shared endpoint is called more than
        // once.
        val asked = requests.last { it.path.contains("get_reward_list") }.requestUrl
        // The reward list is expected with is_task 1, periodtype 0 and the month start.
        assertEquals(listOf("1", "0", "$first 00:00:00"), listOf("is_task", "periodtype", "starttime").map { asked.queryParameter(it) })
        clickRow(rewards, "拓展新客")
        val challenge = followNextScreen()
        assertTrue(challenge is ChallengeMissionActivity)
        assertTrue(texts(challenge).containsAll(listOf("本月拓展5名新客", "12人", "第3人")))
        // data 1 is the answer to receiving the reward.
        route("mall/app/ewei_shopv2_api.php", """{"error":"0","data":1}""")
        challenge.findViewById<View>(R.id.btnGetTask).performClick()
        waitFor { texts(challenge).contains("已领取") }
        assertEquals("31", requests.last { it.path.contains("commission.reward.receive") }.requestUrl.queryParameter("id"))
        // Receiving adds one to the count, so 12人 becomes 13人.
        assertTrue(texts(challenge).contains("13人"))

        // a ranked reward of the month opens its ranking
        route("mall/app/ewei_shopv2_api.php", """{"error":"0","data":{"team_total":8,"person_total":3,"money":50.0,"list":[{"id":"32","name":"销售冲刺",
            "type":"1","reward_sort":"2","content":"","status_name":"进行中","status_color":"","reward_status_name":"","money":"80"}]}}""")
        clickRow(main, "月度奖励")
        val monthly = followNextScreen()
        // reward_sort 2 is shown here as the current rank and later on the ranking screen as NO.2.
        waitFor { texts(monthly).contains("当前排名：2") }
        route("mall/app/ewei_shopv2_api.php", """{"error":"0","data":[{"avatar":"","commission_total":"900","id":"1","nickname":"王五","uid":"3"}]}""")
        clickRow(monthly, "销售冲刺")
        val rank = followNextScreen()
        assertTrue(rank is CommissionRankActivity)
        waitFor { texts(rank).containsAll(listOf("任务排名", "NO.2", "王五")) }
        val ranks = requests.last { it.path.contains("get_ranks") }.requestUrl
        // The ranking is asked for by the reward's id, 32, and the same month start.
        assertEquals(listOf("32", "$first 00:00:00"), listOf("id", "starttime").map { ranks.queryParameter(it) })

        // own points, from the mine tab
        route("api/guideTask/getTotalPoint", """{"result":0,"data":120}""")
        route("api/guideTask/getPointList", """{"result":0,"data":[{"create_time":"2026-12-10","guide_id":7,"id":1,"point":20,"task_id":88,"type":1},
            {"create_time":"2026-12-11","guide_id":7,"id":2,"point":-50,"task_id":0,"type":4}]}""")
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navi_mine
        waitFor { texts(main).contains("我的钱包") }
        clickRow(main, "我的积分")
        val points = followNextScreen()
        assertTrue(points is MyPointsActivity)
        // A type 1 entry shows as 任务奖励 with a plus sign, a type 4 entry as 积分兑换 with the negative
        // amount, and the total shows 120.
        waitFor { texts(points).containsAll(listOf("120", "任务奖励", "+20", "积分兑换", "-50")) }
        assertEquals("1", requestsTo("getPointList")[0].requestUrl.queryParameter("page_no"))
    }

    @Test
    fun marketingCalendar() {
        val first = LocalDate.now().withDayOfMonth(1)
        // The first calendar, id 1, is the one asked for when the screen opens.
        route("calendar/get_calendars", ok("""[{"id":1,"name":"品牌日历"},{"id":2,"name":"门店日历"}]"""))
        route("calendar/get_projects", ok("""[{"id":9,"project_name":"春节大促","topic_name":"年货节","priority":1,"start_time":"$first","end_time":"${first.plusDays(20)}"}]"""))
        route("calendar/v1/get_distributes", ok("""[{"task_name":"春节群发","dis_type":1,"channel_name":"老客一群","scheduled_send_time":"${first.plusDays(2)}"}]"""))
        // ad_info is JSON held inside a string, hence the escaped quotes, and its advertiser name
        // is what the public-marketing tab shows.
        route("calendar/v2/get_ocean_ads", ok("""{"ad_info":"{\"advertiser_name\":\"一号店广告户\",\"campaign_name\":\"春节组\",\"budget_mode\":\"BUDGET_MODE_DAY\",
            \"budget_total\":100,\"bid\":2}","ocean_ad_info":[]}"""))
        route("api/ocean/creative/all_list", ok("""[{"creative_id":501,"title":"春节视频"},{"creative_id":502,"title":"年货视频"}]"""))
        route("api/ocean/report/creative_list", ok("""[{"ad_id":1,"creative_reports":[{"created_at":"$first","show":1000,"click":50,"cost":20.5,
            "avg_click_cost":0.41,"avg_show_cost":20.5,"convert":5,"convert_cost":4.1,"convert_rate":0.1,"trading_amount":300,"trading_roi":14.6}]}]"""))
        val small = server.url("/small.png").toString()
        // base_info is also a nested JSON string with no vertical images and one small image on
        // the mock server.
        route("calendar/v2/get_ocean_creatives", ok("""{"project_id":9,"creatives":[],"base_info":"{\"shutuArr\":[],\"xiaotuArr\":[{\"url\":\"$small\"}]}"}"""))
        val main = workTab("C040054" to "营销日历")
        clickRow(main, "营销日历")
        val calendar = followNextScreen()
        assertTrue(calendar is MarketingCalendarActivity)
        waitFor { texts(calendar).contains("春节大促") }
        // This pairs calendar_ids with start_time from the n-th get_projects request.
        fun plansAsked(n: Int) = requestsTo("get_projects")[n].requestUrl.let { listOf(it.queryParameter("calendar_ids"), it.queryParameter("start_time")) }
        assertEquals(listOf("1", "$first 00:00:00"), plansAsked(0))
        // another calendar from the title's popup, then the next month and back
        clickText(calendar, "品牌日历")
        // Picking 门店日历 from the popup asks again with calendar id 2 for the same month.
        clickText(calendar, "门店日历")
        waitFor { requestsTo("get_projects").size == 2 }
        assertEquals(listOf("2", "$first 00:00:00"), plansAsked(1))
        clickText(calendar, "下个月")
        // The plan's dates lie in the current month, so it drops out of next month's view.
        waitFor { requestsTo("get_projects").size == 3 && !texts(calendar).contains("春节大促") }
        assertEquals(listOf("2", "${first.plusMonths(1)} 00:00:00"), plansAsked(2))
        clickText(calendar, "上个月")
        waitFor { texts(calendar).contains("春节大促") }

        clickRow(calendar, "春节大促")
        val plan = followNextScreen()
        assertTrue(plan is PlanDetailActivity)
        waitFor { texts(plan).containsAll(listOf("春节群发", "老客一群")) }
        // Distributions are asked for by the plan's project id, 9.
        assertEquals("9", requestsTo("get_distributes")[0].requestUrl.queryParameter("project_id"))
        plan.findViewById<TabLayout>(R.id.tab).getTabAt(1)!!.view.performClick() // 公域营销
        waitFor { texts(plan).containsAll(listOf("巨量引擎", "一号店广告户")) }
        clickRow(plan, "创意内容")
        val creative = followNextScreen()
        assertTrue(creative is CreativeActivity)
        // The empty shutuArr hides the vertical-image section.
        waitFor { creative.findViewById<View>(R.id.llVerticalImage).visibility == View.GONE }
        assertEquals("9", requestsTo("get_ocean_creatives")[0].requestUrl.queryParameter("project_id"))
        // the small-image section shows the small images
        assertEquals(View.VISIBLE, creative.findViewById<View>(R.id.llSmallImage).visibility)
        val pager = creative.findViewById<ViewGroup>(R.id.s_image).getChildAt(0) as ViewPager2
        assertEquals(listOf(small), (pager.adapter as BaseQuickAdapter<*, *>).data)
        // A positive height shows that the pager was laid out, not only filled.
        assertTrue(pager.height > 0)
        clickRow(plan, "营销效果")
        val detail = followNextScreen()
        assertTrue(detail is MarketingDetailActivity)
        // trading_amount 300 is expected to be shown as 300.0.
        waitFor { texts(detail).containsAll(listOf("春节视频", "1000", "300.0")) }
        // project_ids is a JSON array that holds the plan id.
        assertEquals(9, JSONObject(requestsTo("creative/all_list")[0].body.readUtf8()).getJSONArray("project_ids").getInt(0))
        // another creative from the title's picker: both lists are asked for it
        fun reports() = requestsTo("report/creative_list").map { JSONObject(it.body.clone().readUtf8()) }
        val asked = reports().size
        detail.findViewById<View>(R.id.tvTitle).performClick()
        var picker = ShadowDialog.getLatestDialog().window!!.decorView
        // Setting the first wheel to 1 picks the second creative, 502.
        shown(picker, NumberPicker::class.java)[0].value = 1
        clickText(picker, "确定")
        // The wait counts two new creative_list requests after the picker is confirmed.
        waitFor { reports().size == asked + 2 }
        assertTrue(reports().drop(asked).all { it.getJSONArray("creative_ids").getLong(0) == 502L })
        // one day picked: the per-day list asks for that day alone
        detail.findViewById<View>(R.id.tvDate2).performClick()
        picker = ShadowDialog.getLatestDialog().window!!.decorView
        // After the third wheel is set to 1 and the pick is confirmed, exactly one more request is
        // expected.
        shown(picker, NumberPicker::class.java)[2].value = 1
        clickText(picker, "确定")
        waitFor { reports().size == asked + 3 }
        // The single day is the month's first, bounded 00:00:00 to 23:59:59, and view is expected
        // to be 0.
        assertEquals(listOf("$first 00:00:00", "$first 23:59:59", 0), reports().last().let { listOf(it.getString("start_date"), it.getString("end_date"), it.getInt("view")) })
    }
}
