/*
 * Starts screens and fragments that no code in the app opens, and walks each through one path
 * against routed server answers. Activities come up from their Intent through start(), and each
 * later screen is taken with followNextScreen() after the click that opens it, so every follow
 * needs a click before it. hosted() puts fragments that have no screen of their own into
 * OneFragmentActivity. PeriodCatcher is an EventBus subscriber that records the slot list the
 * period screen posts. It is registered only around the click that posts that list and is
 * unregistered in finally, so later tests never receive the event.
 */
package com.ixvalor.iotdata_ms.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.ixvalor.iotdata_ms.JobTestSupport
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.event.DatePeriodEvent
import com.ixvalor.iotdata_ms.ui.activity.AATestActivity
import com.ixvalor.iotdata_ms.ui.activity.CreateMjActivity
import com.ixvalor.iotdata_ms.ui.activity.DatePeriodActivity
import com.ixvalor.iotdata_ms.ui.activity.GradeActivity
import com.ixvalor.iotdata_ms.ui.activity.InnerShareActivity
import com.ixvalor.iotdata_ms.ui.activity.SellActiviteActivity
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.ixvalor.iotdata_ms.ui.activity.OneFragmentActivity
import com.ixvalor.iotdata_ms.ui.create.CreateFragment
import com.ixvalor.iotdata_ms.ui.create.DouyinDetailActivity
import com.ixvalor.iotdata_ms.ui.create.TemplateActivity
import com.ixvalor.iotdata_ms.ui.operation.DyCommentActivity
import com.ixvalor.iotdata_ms.ui.operation.DyCommentDetailActivity
import com.ixvalor.iotdata_ms.ui.operation.DyManageActivity
import com.ixvalor.iotdata_ms.ui.operation.OperationFragment
import org.json.JSONObject
import java.time.LocalDate
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Parts of the app that nothing in the app starts. Each is started through its own
 * public start() (the Intent it builds), as the app would if anything called it.
 */
@RunWith(RobolectricTestRunner::class)
class UnreachedTest : JobTestSupport() {

    @Test
    fun fullReductionPromotion() {
        // SellActiviteActivity.startActivity builds this Intent; nothing in the app calls it
        val sell = start(Intent(app, SellActiviteActivity::class.java))
        // The list is read only after the promotion row has rendered, and both other promotion
        // kinds must be listed beside it.
        waitFor { texts(sell).contains("满减活动") }
        assertTrue(texts(sell).containsAll(listOf("限时折扣", "到店优惠")))
        clickRow(sell, "满减活动")
        // The cast to AppCompatActivity is needed because the step fragments are read from its
        // supportFragmentManager.
        val create = followNextScreen() as AppCompatActivity
        assertTrue(create is CreateMjActivity)
        val fm = create.supportFragmentManager
        // The first step is looked up by the tag "setpOne" as it stands. The wait ends only once
        // its view is shown, because the step title is read from the screen next.
        waitFor { fm.findFragmentByTag("setpOne")?.view?.isShown == true }
        assertTrue(texts(create).contains("1/2 活动基本信息及规则"))
        // Pressing next hides the first step and shows the step tagged "setpTow". Both tags must
        // be present in the manager, or the !! throws.
        create.findViewById<View>(R.id.to_next).performClick()
        waitFor { fm.findFragmentByTag("setpOne")!!.isHidden }
        assertFalse(fm.findFragmentByTag("setpTow")!!.isHidden)
    }

    /**
     * got stays null until a DatePeriodEvent arrives, so a missing post shows up as a null in the
     * assertion.
     */
    class PeriodCatcher {
        var got: List<Int>? = null
        @Subscribe
        fun onPeriod(e: DatePeriodEvent) {
            // The event's list is copied into a new ArrayList, so the value asserted is the one
            // that existed when the event was posted.
            got = ArrayList(e.date)
        }
    }

    @Test
    fun testScreens() {
        // AATestActivity.start builds this Intent; nothing in the app calls it
        val test = start(Intent(app, AATestActivity::class.java))
        test.findViewById<View>(R.id.tvSwitch).performClick()
        val share = followNextScreen() as InnerShareActivity
        assertEquals("示例TVC", share.shareInfo.title)
        // startsWith is used so that anything following the id and type parameters is still
        // accepted. The prefix is built from the mock server's own base URL.
        assertTrue(share.shareUrl.startsWith(server.url("/").toString() + "api/cms_api/static/VideoH5/html/video.html?id=211&type=video"))

        // DatePeriodActivity.start(c, "2,4,5"): three slots checked; a fourth drops the oldest
        val period = start(Intent(app, DatePeriodActivity::class.java).putExtra("check", "2,4,5"))
        // The "check" extra names slots counted from 1, so "2,4,5" checks cbDate2, cbDate4 and
        // cbDate5. The list below is indexed from 0.
        val boxes = listOf(R.id.cbDate1, R.id.cbDate2, R.id.cbDate3, R.id.cbDate4, R.id.cbDate5, R.id.cbDate6)
            .map { period.findViewById<CheckBox>(it) }
        assertEquals(listOf(false, true, false, true, true, false), boxes.map { it.isChecked })
        // A fourth check drops the earliest checked slot, so slot 2 goes and the kept order
        // becomes 4, 5, then 1.
        boxes[0].performClick()
        assertEquals(listOf(true, false, false, true, true, false), boxes.map { it.isChecked })
        val catcher = PeriodCatcher()
        // The catcher is registered before the confirm click because the event is posted during
        // that click. It is unregistered in finally even when an assertion fails.
        EventBus.getDefault().register(catcher)
        try {
            clickText(period, "确定")
            // The posted list keeps the order in which slots were checked, not the order of the
            // slots: 4 and 5 from the extra, then 1.
            assertEquals(listOf(4, 5, 1), catcher.got)
            assertTrue(period.isFinishing)
        } finally {
            EventBus.getDefault().unregister(catcher)
        }

        // The grade screen is only checked to stay open after it starts.
        val grade = start(Intent(app, GradeActivity::class.java))
        assertFalse(grade.isFinishing)
    }

    /** CreateFragment and OperationFragment are hosted by no screen: the test puts them into the container of
     *  OneFragmentActivity (the app's activity for one fragment), started with no type of its own. */
    private fun hosted(fragment: Fragment): AppCompatActivity {
        // commitNow adds the fragment at once, so its view exists before the caller reads texts or
        // clicks on the host.
        val host = start(Intent(app, OneFragmentActivity::class.java).putExtra("type", 0)) as AppCompatActivity
        host.supportFragmentManager.beginTransaction().add(R.id.container, fragment).commitNow()
        return host
    }

    @Test
    fun coCreation() {
        // The urls field is a JSON string nested inside the JSON answer. It holds one video, whose
        // digg_count is 88.
        route("api/media/douyin/hot", ok("""[{"CreatedAt":"","ID":1,"active_time":"","count":2,"hot_level":123456,"title":"年货节开箱",
            "urls":"[{\"cover\":\"\",\"create_time\":0,\"item_id\":\"v1\",\"share_url\":\"\",\"statistics\":{\"digg_count\":88},\"title\":\"开箱\",\"video_status\":1}]"}]"""))
        val host = hosted(CreateFragment())
        waitFor { texts(host).contains("年货节开箱") }
        // The start query parameter is midnight of the current day, so the hot list is asked for
        // from the start of today.
        assertEquals("${LocalDate.now()} 00:00:00", requestsTo("douyin/hot")[0].requestUrl.queryParameter("start"))
        clickRow(host, "年货节开箱")
        val detail = followNextScreen()
        assertTrue(detail is DouyinDetailActivity)
        // A hot_level of 123456 is shown as 12.3 万 (123456 / 10000 = 12.3456, which shows as
        // 12.3). The 88 comes from the nested video's digg_count.
        assertTrue(texts(detail).containsAll(listOf("年货节开箱", "当前排名：1", "12.3 万热度", "相关视频（1）", "88")))
        // the templates CreateFragment opens
        host.findViewById<View>(R.id.tvTemplet).performClick()
        // nextIs only checks the class of the next started screen. The template screen is not
        // followed.
        assertTrue(nextIs(TemplateActivity::class.java))
    }

    @Test
    fun douyinOperations() {
        // Every call that the operation screens make gets its own route. Account 21 has its data
        // on a path that ends in its id.
        route("api/media/douyin/accts", ok("""[{"id":21,"nickname":"一号店抖音","avatar":""}]"""))
        route("api/media/douyin/publish/task_list", ok("""[{"id":5,"task_name":"新品视频","status":2,"cover":"","file_url":"","title":"新品上市"}]"""))
        route("api/media/douyin/acct_data/21", ok("""{"comment_new":3,"fan_new":5,"like_new":9,"profile_uv":12,"share_new":1}"""))
        route("api/media/acct_log", ok("\"\""))
        route("api/media/douyin/local_comments", ok("""[{"avatar":"","comment_id":"c-1","content":"这款还有货吗","cover_url":"","create_time":1765000000,
            "douyin_id":"21","file_url":"","id":1,"item_id":"v-9","nickname":"小王","open_id":"o1"}]"""))
        route("api/media/douyin/reply_comment", ok("\"ok\""))
        val host = hosted(OperationFragment())
        waitFor { texts(host).containsAll(listOf("一号店抖音", "查看全部")) }
        clickRow(host, "一号店抖音")
        val manage = followNextScreen()
        assertTrue(manage is DyManageActivity)
        // a publish task shows its state, on its row and on its page
        waitFor { texts(manage).containsAll(listOf("新品视频", "已上传")) }
        clickRow(manage, "新品视频")
        val task = followNextScreen()
        assertTrue(texts(task).containsAll(listOf("已上传", "立即发布")))
        manage.findViewById<View>(R.id.lyComment).performClick()
        val comments = followNextScreen()
        assertTrue(comments is DyCommentActivity)
        waitFor { texts(comments).contains("这款还有货吗") }
        // Comments are fetched for the chosen account: the douyin_id query parameter is the
        // account id 21.
        assertEquals("21", requestsTo("local_comments")[0].requestUrl.queryParameter("douyin_id"))
        // the row's reply opens the comment with the input up
        clickText(comments, "回复")
        val detail = followNextScreen()
        assertTrue(detail is DyCommentDetailActivity)
        val input = find(detail.window.decorView) { it.id == R.id.etInput } as EditText
        input.setText("有的，欢迎到店")
        clickText(detail, "发送")
        waitFor { requestsTo("reply_comment").isNotEmpty() }
        // The reply body joins the account id, the item_id and comment_id of the comment row, and
        // the typed text.
        val sent = JSONObject(requestsTo("reply_comment")[0].body.readUtf8())
        assertEquals(listOf("21", "v-9", "c-1", "有的，欢迎到店"), listOf("douyin_id", "item_id", "comment_id", "content").map { sent.getString(it) })
        // The success toast comes only after the reply request has been answered.
        waitFor { lastToast() == "回复成功" }
    }
}
