/*
 * Drives the customer, member and staff screens under Robolectric against a scripted web server,
 * and checks what each screen shows, which toasts it raises and the exact paths and bodies it
 * sends. Each test first sets up the session and the answers for the paths it will hit, then
 * starts a screen or follows one opened from another, fills views, clicks by visible text and
 * waits on the recorded requests, since the screens load and post asynchronously. Rows are reached
 * by adapter position, so the order of each answered list fixes which row a click lands on.
 * memberRoutes holds the answers for member 5's page, which two tests share.
 */
package com.ixvalor.iotdata_ms.jobs

import android.app.Activity
import android.Manifest
import android.view.KeyEvent
import com.ixvalor.iotdata_ms.ui.activity.CustomerCouponActivity
import com.ixvalor.iotdata_ms.ui.activity.MemberDetailsActivity
import com.ixvalor.iotdata_ms.ui.activity.MyCustomerActivity
import com.ixvalor.iotdata_ms.ui.activity.QuickCustomerActivity
import com.ixvalor.iotdata_ms.ui.activity.ScoreDetailsActivity
import com.ixvalor.iotdata_ms.ui.activity.StaffAddActivity
import com.ixvalor.iotdata_ms.ui.activity.StaffDetailActivity
import com.ixvalor.iotdata_ms.ui.activity.StaffManageActivity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvalor.iotdata_ms.JobTestSupport
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.SortTagsModel
import com.ixvalor.iotdata_ms.pojo.User
import com.ixvalor.iotdata_ms.pojo.UserStoreRole
import com.ixvalor.iotdata_ms.ui.activity.AddMembersActivity
import com.ixvalor.iotdata_ms.ui.activity.RechargeActivity
import com.ixvalor.iotdata_ms.ui.activity.ReturnVisitActivity
import com.ixvalor.iotdata_ms.ui.activity.ReturnVisitDetailActivity
import com.ixvalor.iotdata_ms.ui.activity.SetTagActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.Serializable
import java.net.URLDecoder

/** Customers, members and staff. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MembersTest : JobTestSupport() {

    /**
     * Walks the add-member form by row position: 3 is the phone, 4 the name, 5 the sex chooser and
     * 8 the prefilled store. A 7-digit phone such as 1380013 is turned away with a toast and no
     * request. The 11-digit 13800138000 passes, and the sent JSON then carries the typed values
     * plus store_id 12 and token jwt-1.
     */
    @Test
    fun addMember() {
        signedIn()
        storeUser()
        // An empty string as the answer's data is enough for the save to count as done, as the
        // final wait for the form to finish shows.
        route("api/member/member", ok("\"\""))
        // WorkFragment's add-member button starts the form as AddMembersActivity.start(c, null) does
        val app = RuntimeEnvironment.getApplication()
        // The cast picks the Serializable overload of putExtra; a bare null would not resolve
        // among putExtra's overloads.
        val form = start(Intent(app, AddMembersActivity::class.java).putExtra("bean", null as Serializable?))
        val rv = form.findViewById<RecyclerView>(R.id.rv)
        // findViewHolderForAdapterPosition gives null for rows not yet laid out, so the wait for
        // row 9 lets the form bind; the rows used below all lie before it.
        waitFor { rv.findViewHolderForAdapterPosition(9) != null }
        // The !! fails at once if a row is not laid out; every row used here, even the sex
        // chooser, holds an EditText with id value.
        fun field(position: Int) = rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<EditText>(R.id.value)
        assertEquals("一号店", field(8).text.toString())

        // a wrong phone number is refused and nothing is sent
        field(3).setText("1380013")
        // The name is filled before the first save so that the phone is the only check left to
        // fail.
        field(4).setText("李四")
        clickText(form.window.decorView, "保存")
        assertEquals("请输入正确的手机号", lastToast())
        // Checked with no wait, because the refusal happens on the click itself, before anything
        // could be posted.
        assertTrue(requestsTo("api/member/member").isEmpty())

        field(3).setText("13800138000")
        // Clicking the sex field opens the choices, and picking one by its text writes it back
        // into the field.
        field(5).performClick()
        clickText(form.window.decorView, "女")
        assertEquals("女", field(5).text.toString())
        clickText(form.window.decorView, "保存")
        waitFor { requestsTo("api/member/member").isNotEmpty() }
        // readUtf8 drains the recorded body's buffer, so the body is parsed once here and the
        // checks read the parsed object.
        val sent = JSONObject(requestsTo("api/member/member")[0].body.readUtf8())
        assertEquals("李四", sent.getString("name"))
        assertEquals("13800138000", sent.getString("phone"))
        assertEquals("女", sent.getString("sex"))
        assertEquals(12, sent.getInt("store_id"))
        assertEquals("jwt-1", sent.getString("token"))
        waitFor { form.isFinishing }
    }

    /**
     * Chooses the existing custom tag 21, creates a new tag through the popup that the server
     * numbers 22, chooses it too, and saves. The custom list shows the custom tags followed by the
     * add-tag entry, so the new tag lands at position 1 and pushes that entry to 2. The save then
     * posts the member's id and both tag ids as form fields.
     */
    @Test
    fun tagMember() {
        signedIn()
        // Not wrapped by ok, since this answer carries customTag beside data at its top level; the
        // tag groups and the custom tags arrive in one request.
        route("api/member/tag_group", """{"isSuccess":true,"message":"","data":[{"id":1,"name":"消费偏好","dataSource":[{"id":11,"name":"美妆"}]}],"customTag":[{"id":21,"name":"老客"}]}""")
        // The 22 here becomes the new tag's id and shows up in the saved tagIds.
        route("api/member/tag/exclusive", ok("22"))
        route("api/member/member/setTag", ok("\"\""))
        // MemberDetailsActivity opens the tags as SetTagActivity.start(c, member id, the member's tags) does
        val app = RuntimeEnvironment.getApplication()
        // The id 5 reaches the tag request as peopleId=5. The empty tag list means nothing starts
        // out chosen, and the cast picks putExtra's Serializable overload.
        val screen = start(Intent(app, SetTagActivity::class.java).putExtra("id", 5).putExtra("tags", arrayListOf<SortTagsModel>() as Serializable))
        val custom = screen.findViewById<RecyclerView>(R.id.custom_recycler)
        waitFor { texts(custom).containsAll(listOf("老客", "添加标签")) }
        assertEquals("/api/member/tag_group?token=jwt-1&peopleId=5", requestsTo("api/member/tag_group")[0].path)

        // choose an existing custom tag
        custom.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Idling the main looper runs the work the click posted, so the choice is in place before
        // the add entry is tapped.
        shadowOf(Looper.getMainLooper()).idle()
        // add a new one through the input popup
        custom.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The popup's field is searched for anywhere under the window, not inside the recycler.
        waitFor { find(screen.window.decorView) { it is EditText } != null }
        (find(screen.window.decorView) { it is EditText } as EditText).setText("新客")
        clickText(screen.window.decorView, "确定")
        waitFor { requestsTo("api/member/tag/exclusive").isNotEmpty() }
        assertTrue(requestsTo("api/member/tag/exclusive")[0].body.readUtf8().contains("新客"))
        waitFor { texts(custom).contains("新客") }
        // After the insert, position 1 holds the new tag, so this click chooses it rather than
        // reopening the popup.
        custom.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        clickText(screen.window.decorView, "保存")
        waitFor { requestsTo("api/member/member/setTag").isNotEmpty() }
        // The body is form-encoded, so it is URL-decoded before the bracketed lists can be
        // matched.
        val form = URLDecoder.decode(requestsTo("api/member/member/setTag")[0].body.readUtf8(), "UTF-8")
        assertTrue(form, form.contains("ids=[5]"))
        // The ids follow the order in which the two tags were chosen and listed, 21 then 22, in a
        // list's printed form with a comma and a space.
        assertTrue(form, form.contains("tagIds=[21, 22]"))
        waitFor { screen.isFinishing }
    }

    /**
     * Opens member 5's page and follows its points, coupons and top-up screens in turn, checking
     * the totals each shows and the query each sends. On the top-up screen, a reduction with no
     * amount is refused by toast. Then 12.5 with a memo posts as value -12.5, after which the
     * record is asked for again.
     */
    @Test
    fun memberStoredValue() {
        signedIn()
        storeUser()
        // Totals arrive as doubles and are shown as 300.0, 120.0 and 180.0, which the waits below
        // match as text.
        route("api/member/member/recharge", ok("""{"totalRecharge":300.0,"totalUsed":120.0,"usablePocket":180.0,"list":[]}"""))
        // the same path takes the change by POST, which answers with the plain envelope
        val scripted = server.dispatcher
        // The earlier dispatcher still runs for every request, POST included, so whatever it does
        // per request still happens. Only the POST's answer is replaced, with a fresh JSON
        // response carrying the plain envelope.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val answer = scripted.dispatch(request)
                return if (request.method == "POST") MockResponse().setHeader("Content-Type", "application/json").setBody(ok("\"\"")) else answer
            }
        }
        memberRoutes()
        // Point totals come as strings, and the list row carries its own text and value pairs; the
        // change, the balance and the operator's name from them are checked on screen.
        route("api/member/member/newPoint", ok("""{"totalPoint":"500","usePoint":"380","usablePoint":"120","list":[{"title":"消费获得","point":"+20",
            "createTime":"2026-12-01 10:00","dataSource":[{"text":"变动","value":"+20"},{"text":"剩余","value":"120"},{"text":"操作人","value":"张三"}]}]}"""))
        // discount_value "50" is shown with the currency sign as ¥50, as the check below expects.
        route("api/coupon/coupon/v1/member_coupon_list", ok("""[{"id":1,"title":"满200减50","coupon_type":1,"discount_value":"50","threshold":"满200可用",
            "effective":"2026-12-31前有效","color":"#FF5500","channel":1}]"""))
        // the member's page, opened as MyCustomerActivity / QuickCustomerActivity open it (MemberDetailsActivity.start(c, id))
        val member = start(Intent(app, MemberDetailsActivity::class.java).putExtra("id", 5))
        waitFor { texts(member).contains("李四") }
        // Each follow starts from the member page, so every sub-screen is reached from that page
        // and not from the previous sub-screen.
        clickText(member, "积分")
        val points = followNextScreen()
        assertTrue(points is ScoreDetailsActivity)
        waitFor { texts(points).contains("消费获得") }
        assertTrue(texts(points).containsAll(listOf("500", "380", "120", "+20", "张三")))
        // The member id goes out twice, as id and as peopleId.
        assertEquals("/api/member/member/newPoint?page=1&id=5&peopleId=5&token=jwt-1", requestsTo("newPoint")[0].path)
        clickText(member, "优惠券")
        val coupons = followNextScreen()
        assertTrue(coupons is CustomerCouponActivity)
        waitFor { texts(coupons).contains("满200减50") }
        assertTrue(texts(coupons).containsAll(listOf("¥50", "满200可用", "2026-12-31前有效")))
        assertEquals("/api/coupon/coupon/v1/member_coupon_list?page=1&type=1&member_id=5&unionid=&store_id=12&token=jwt-1",
            requestsTo("member_coupon_list")[0].path)
        clickText(member, "充值")
        val screen = followNextScreen()
        assertTrue(screen is RechargeActivity)
        waitFor { texts(screen).contains("180.0") }
        assertTrue(texts(screen).containsAll(listOf("300.0", "120.0")))
        assertEquals("/api/member/member/recharge?token=jwt-1&id=5&page=1&store_id=12", requestsTo("api/member/member/recharge")[0].path)

        // Modify opens the change form and reduce picks the sign; confirming at once with no
        // amount is the first thing refused.
        clickText(screen.window.decorView, "修改")
        clickText(screen.window.decorView, "减少")
        clickText(screen.window.decorView, "确定")
        assertEquals("金额不能为空", lastToast())
        screen.window.decorView.findViewById<EditText>(R.id.edit).setText("12.5")
        screen.window.decorView.findViewById<EditText>(R.id.memo).setText("退款")
        clickText(screen.window.decorView, "确定")
        waitFor { requests.any { it.method == "POST" } }
        // The change is found as the first POST the server saw.
        val sent = JSONObject(requests.first { it.method == "POST" }.body.readUtf8())
        // With a delta of 0.0 the sign and the value must match exactly: reduce with 12.5 gives
        // -12.5.
        assertEquals(-12.5, sent.getDouble("value"), 0.0)
        assertEquals("退款", sent.getString("remark"))
        assertEquals(5, sent.getInt("id"))
        assertEquals(12, sent.getInt("store_id"))
        assertEquals("jwt-1", sent.getString("token"))
        // the record reloads from the first page
        waitFor { requests.count { it.method == "GET" && it.path!!.contains("recharge") } >= 2 }
    }

    /**
     * Lists the visit tasks, opens task 3 and sends the one waiting member a text message from the
     * waiting tab. The confirm posts the record and member ids, starts an SMS intent to the
     * member's phone and moves the month count from 5/20 to 6/20. Because the routed answers never
     * change in this test, that 6 is the screen adding the new visit to the 5 it was given; then
     * both the list and the detail are asked for again.
     */
    @Test
    fun returnVisits() {
        signedIn()
        storeUser()
        // month_done 5 and month_total 20 make the 5/20 label checked below.
        route("api/return-visit/app/visit_records", ok("""[{"done_rate":25,"id":3,"kind_name":"新客7天回访","month_done":5,"month_total":20,"period_end":"","period_start":"","return_visit_id":1,"time":7,"today_added":3}]"""))
        // The one member is in state 0, with today's total 1 and none done, which gives the 0/1
        // day label.
        route("api/return-visit/app/visit_records/3", ok("""{"id":3,"members":[{"id":41,"left":2,"name":"赵六","phone":"13900001111","state":0}],"name":"新客7天回访","time":7,"today":{"done":0,"done_rate":0,"total":1,"wait":1}}"""))
        route("api/return-visit/app/visit_member", ok("[]"))
        // WorkFragment's tile C04016 opens the tasks as ReturnVisitActivity.start(c) does
        val tasks = start(Intent(RuntimeEnvironment.getApplication(), ReturnVisitActivity::class.java))
        val list = tasks.findViewById<RecyclerView>(R.id.recycler)
        waitFor { texts(list).contains("新客7天回访") }
        assertTrue(texts(list).contains("本月回访/本月人数：5/20"))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = followNextScreen()
        assertTrue(detail is ReturnVisitDetailActivity)
        waitFor { texts(detail).contains("赵六") }
        // The detail's first load asks with undone=0, before the waiting tab is chosen.
        assertEquals("/api/return-visit/app/visit_records/3?undone=0", requestsTo("visit_records/3")[0].path)
        assertTrue(texts(detail).contains("本日回访/本日人数：0/1"))

        clickText(detail.window.decorView, "待回访")
        // Both the phone and the send-text button must be laid out before the tap.
        waitFor { texts(detail).contains("13900001111") && find(detail.window.decorView) { it is TextView && it.text.toString() == "发短信" } != null }
        clickText(detail.window.decorView, "发短信")
        waitFor { requestsTo("api/return-visit/app/visit_member").isNotEmpty() }
        val sent = JSONObject(requestsTo("api/return-visit/app/visit_member")[0].body.readUtf8())
        assertEquals(3, sent.getInt("return_visit_record_id"))
        assertEquals(41, sent.getInt("member_id"))
        // the confirm opens a text message to the member
        val sms = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        assertEquals("smsto:13900001111", sms.dataString)
        waitFor { texts(detail).contains("本月回访/本月人数：6/20") }
        // the task list and the members reload
        waitFor { requestsTo("api/return-visit/app/visit_records").size >= 2 && requestsTo("visit_records/3").size >= 2 }
    }

    /**
     * Opens the customer list from the work tab, filters it by one level, searches for a member by
     * phone from the work tab's search button and opens that member's page. The page shows figures
     * from the shared member answers, and a confirmed call starts ACTION_CALL to the member's
     * phone.
     */
    @Test
    fun findCustomersAndViewMember() {
        // the function permissions (F0006 search members, F0011 call) come with the store tools here; the app looks a
        // code up in every module
        val main = workTab("C03001" to "我的客户", "F0006" to "会员搜索", "F0011" to "拨打电话")
        // Empty tag lists, so tag_ids goes out empty in the filtered query below.
        route("api/member/tag_group", """{"isSuccess":true,"message":"","data":[],"customTag":[]}""")
        // Level 3 is the one chosen in the filter and comes back as level_ids=3.
        route("api/member/level", ok("""[{"id":3,"name":"金卡"},{"id":4,"name":"银卡"}]"""))
        // This answer uses the result/message/data envelope, so it is written out rather than
        // wrapped by ok.
        route("api/member/guide/member", """{"result":"0","message":"1","data":[{"id":5,"name":"李四","phone":"13800138000","sex":"男","bind_status":1}]}""")
        memberRoutes()
        clickText(main, "我的客户")
        val customers = followNextScreen() as MyCustomerActivity
        // The wait also needs the screen's isLevelInitialized to be true, so the levels are in
        // before the filter opens.
        waitFor { texts(customers).contains("李四") && customers.isLevelInitialized }
        assertTrue(texts(customers).containsAll(listOf("我的顾客(1)", "13800138000", "已绑定微信")))
        // one level chosen in the filter popup goes with the list request
        clickText(customers, "筛选")
        waitFor { texts(customers).contains("金卡") }
        clickText(customers, "金卡")
        clickText(customers, "确定")
        waitFor { requestsTo("api/member/guide/member").any { it.path!!.contains("level_ids") } }
        // The filtered query starts at page 0 with sort_key=1 and sort_value=-1, tag_ids empty and
        // level_ids=3.
        assertEquals("/api/member/guide/member?page=0&type=1&is_guide=1&store_id=12&token=jwt-1&sort_key=1&sort_value=-1&tag_ids=&level_ids=3",
            requestsTo("api/member/guide/member").first { it.path!!.contains("level_ids") }.path)

        // the work tab's search button: a phone number searched, the member opened
        main.findViewById<View>(R.id.ivSearchMember).performClick()
        val quick = followNextScreen()
        assertTrue(quick is QuickCustomerActivity)
        waitFor { texts(quick).contains("李四") }
        val search = quick.findViewById<EditText>(R.id.search_layout)
        search.setText("13800138000")
        // A single Enter key-down on the field starts the search.
        search.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        // "value=1" picks the search out from the list loads, because only the search has a value
        // parameter and the phone starts with 1.
        waitFor { requestsTo("api/member/guide/member").any { it.path!!.contains("value=1") } }
        // The search query takes page 0, type=1 and has_openid=false, and carries no store id.
        assertEquals("/api/member/guide/member?page=0&value=13800138000&type=1&token=jwt-1&has_openid=false",
            requestsTo("api/member/guide/member").first { it.path!!.contains("value=1") }.path)
        waitFor { texts(quick).contains("李四") }
        clickRow(quick, "李四")
        val member = followNextScreen()
        assertTrue(member is MemberDetailsActivity)
        // 300 and 3 are the consume amount and count from memberRoutes' consume_info answer.
        waitFor { texts(member).containsAll(listOf("李四", "300", "3")) }
        // The coupon count 2 comes from the coupon answer's message, 120 is the member's points,
        // and the age is shown with its prefix.
        assertTrue(texts(member).containsAll(listOf("金卡", "年龄:30", "已关注", "专属导购:王五", "120", "2", "消费记录", "商城订单", "购物车", "互动记录", "评价")))
        // the orders page has room to show its rows
        val pager = member.findViewById<View>(R.id.viewpager)
        waitFor { texts(pager).contains("单号:SO-1") }
        // A zero height would mean the row was bound but given no room in the pager.
        assertTrue(find(pager) { it is TextView && it.text.toString() == "单号:SO-1" }!!.height > 0)

        // ACTION_CALL needs CALL_PHONE, so the permission is granted before the tap.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        clickText(member, "拨打电话")
        waitFor { texts(member).contains("确定拨打电话吗?") }
        clickText(member, "确定")
        val call = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:13800138000", call.dataString)
    }

    /**
     * Lists the staff for store 12, adds a staff member by phone, then has another leave the store
     * with their members handed over. An empty phone is refused by toast, and the looked-up user
     * 32 is joined with an exact JSON body. The list loads at the start, again after the add, and
     * a third time after the leave.
     */
    @Test
    fun addAndTransferStaff() {
        val main = workTab("C04008" to "员工管理")
        // Written out rather than wrapped by ok, as this answer uses errcode with data.
        route("api/employee", """{"errcode":0,"data":[{"id":31,"name":"王五","phone":"13900002222","head_image":""}]}""")
        // The phone lookup finds user 32, whose id is the one later joined to the store.
        route("api/employee/checkExist", """{"result":0,"data":{"id":32,"name":"赵六"}}""")
        // total 1 is what the success toast reports as one person added.
        route("api/users/v3/batchJoinStore", """{"result":0,"total":1}""")
        route("api/employee/31/detail", ok("""{"name":"王五","phone":"13900002222","head_image":"","entry_time":"2026-01-05"}"""))
        route("api/users/v3/31/leaveStore", ok("\"\""))
        clickText(main, "员工管理")
        val staff = followNextScreen()
        assertTrue(staff is StaffManageActivity)
        waitFor { texts(staff).contains("王五") }
        // Decoded so the bracketed storeIds=[12] can be compared as text; keyword is empty for the
        // first load.
        assertEquals("/api/employee?token=jwt-1&storeIds=[12]&page=1&role_type=3&keyword=", URLDecoder.decode(requestsTo("api/employee")[0].path, "UTF-8"))

        clickText(staff, "+ 添加")
        val add = followNextScreen()
        assertTrue(add is StaffAddActivity)
        clickText(add, "添加")
        assertEquals("请输入添加店员的手机号", ShadowToast.getTextOfLatestToast())
        add.findViewById<EditText>(R.id.etStaffPhone).setText("13900003333")
        clickText(add, "添加")
        waitFor { texts(add).contains("赵六") }
        assertTrue(texts(add).contains("13900003333"))
        assertEquals("/api/employee/checkExist?token=jwt-1&phone=13900003333&store_id=12", requestsTo("checkExist")[0].path)
        clickText(add, "提交")
        waitFor { requestsTo("batchJoinStore").isNotEmpty() }
        // Compared as a whole string, so key order and the absence of spaces count too.
        assertEquals("""{"store_id":12,"user_ids":[32]}""", requestsTo("batchJoinStore")[0].body.readUtf8())
        waitFor { ShadowToast.getTextOfLatestToast() == "已成功添加1人" }
        // the staff list reloads
        waitFor { requestsTo("api/employee").size >= 2 }

        // a staff member leaves, their members handed to me
        clickRow(staff, "王五")
        val detail = followNextScreen()
        assertTrue(detail is StaffDetailActivity)
        waitFor { texts(detail).containsAll(listOf("王五", "13900002222", "一号店", "2026-01-05")) }
        // Delete opens the handover choices, and the transfer-to-me option is picked once it
        // shows.
        clickText(detail, "删除")
        waitFor { texts(detail).contains("移交给我") }
        clickText(detail, "移交给我")
        waitFor { requestsTo("leaveStore").isNotEmpty() }
        assertEquals("POST", requestsTo("leaveStore")[0].method)
        // The leave is a POST whose only query is recv_id=7, the receiver of the members.
        assertEquals("/api/users/v3/31/leaveStore?recv_id=7", requestsTo("leaveStore")[0].path)
        waitFor { detail.isFinishing }
        assertEquals("移交成功", lastToast())
        // Three list loads: the first one, one after the add and one after the leave.
        waitFor { requestsTo("api/employee").size >= 3 }
    }

    /** The member 李四 (id 5) as the server shows him on his page. */
    private fun memberRoutes() {
        // Level, age 30, the guide's name and points 120 feed the member page labels checked
        // above.
        route("api/member/member/5/detail", ok("""{"id":5,"name":"李四","phone":"13800138000","sex":"男","level":"金卡","age":"30","bind_status":1,
            "guide_name":"王五","point":120,"tags":[]}"""))
        // the member's coupon count comes as the message
        route("api/coupon/coupon/v2/member_coupon", """{"result":"0","message":"2","data":""}""")
        // consume_amount 300 and consume_count 3 are the figures on the member page, and the one
        // order SO-1 is the row shown in the orders pager.
        route("api/order/v1/member/consume_info", ok("""{"avg_amount":"100","avg_count":1.5,"consume_amount":"300","consume_count":3,"max_amount":"200",
            "orders":[{"store_name":"一号店","actual_payment_amount":"100","sold_at":"2026-12-01 10:00","order_no":"SO-1"}],"comments":[]}"""))
    }

}
