/*
 * Runs the coupon and reservation screens end to end under Robolectric, with each server path
 * given a canned body through route and the outgoing requests checked afterwards. Each test signs
 * in a store user, either with storeUser or by answering the current-user call through userWith,
 * then opens a screen by Intent or by a tile that workTab puts on the work tab. New screens are
 * picked up with followNextScreen as they launch one another, and every asynchronous load is
 * awaited with waitFor. Assertions read query parameters and JSON bodies of recorded requests,
 * visible texts, toasts and dialogs. Request indices such as [1] or [2] count on the earlier steps
 * having already sent their calls, so the order of steps inside a test matters.
 */
package com.ixvalor.iotdata_ms.jobs

import android.Manifest
import android.content.Intent
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.ixvalor.iotdata_ms.JobTestSupport
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.User
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvalor.iotdata_ms.ui.activity.CouponRecordActivity
import com.ixvalor.iotdata_ms.ui.activity.CouponSendDetailActivity
import com.ixvalor.iotdata_ms.ui.activity.CheckSaleActivity
import com.ixvalor.iotdata_ms.ui.activity.SubStoreActivity
import com.ixvalor.iotdata_ms.ui.activity.SubStoreDetailActivity
import com.ixvalor.iotdata_ms.ui.activity.GivingCouponActivity
import com.ixvalor.iotdata_ms.ui.activity.GivingCouponOnlineActivity
import com.ixvalor.iotdata_ms.ui.activity.MemberDetailsActivity
import com.ixvalor.iotdata_ms.ui.activity.TicketToolActivity
import com.ixvalor.iotdata_ms.ui.widget.XEditText
import com.ixvalor.iotdata_ms.ui.activity.VerificationActivity
import com.ixvalor.iotdata_ms.utils.CommonUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.Locale

/** Coupons given, made, redeemed and recorded. */
@RunWith(RobolectricTestRunner::class)
class CouponsTest : JobTestSupport() {

    /**
     * Redeems a coupon code typed by hand and then a reservation found by search. Both checks look
     * at what was sent to the server and at the status text the screens show afterwards.
     */
    @Test
    fun redeemCoupons() {
        storeUser()
        // The screen starts with a camera scanner, so the permission is granted before launch.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        route("api/coupon/employee_coupon/infoByCode", ok(
            """{"code":"C-778","title":"满100减20","coupon_type":1,"value":"20","threshold":"满100可用","effective_time":"2026-12-01至2026-12-31",
               "status":"未使用","color":"#FF5500","use_goods_type":"全部商品","use_rule":["门店使用","不可叠加"],"accept_rule":["每人一张"]}"""))
        route("api/coupon/coupon/checkUse", ok("\"\""))
        // WorkFragment's tile C04003 opens the screen so: VerificationActivity.start(mContext, 1)
        val screen = start(Intent(app, VerificationActivity::class.java).putExtra("type", 1))
        val root = screen.window.decorView

        // the code typed by hand instead of scanned
        screen.findViewById<View>(R.id.manual).performClick()
        waitFor { shown(root, EditText::class.java).isNotEmpty() }
        shown(root, EditText::class.java).last().setText("C-778")
        clickText(root, "确定")
        waitFor { texts(screen).contains("券号:C-778") }
        // The typed code reaches the lookup call as the user_card_code query parameter, unchanged.
        assertEquals("C-778", requestsTo("api/coupon/employee_coupon/infoByCode")[0].requestUrl!!.queryParameter("user_card_code"))
        // Filtering for the title and expecting a one-element list checks that the coupon title is
        // shown exactly once.
        assertEquals(listOf("满100减20"), texts(screen).filter { it == "满100减20" })

        screen.findViewById<View>(R.id.comfirm).performClick()
        waitFor { requestsTo("api/coupon/coupon/checkUse").isNotEmpty() }
        val body = JSONObject(requestsTo("api/coupon/coupon/checkUse")[0].body.readUtf8())
        assertEquals("C-778", body.getString("user_card_code"))
        // The redeem body carries the store as the number 12 together with its name.
        assertEquals(12, body.getInt("store_id"))
        assertEquals("一号店", body.getString("store_name"))
        waitFor { texts(screen).contains("核销成功") }
        // confirming goes back to the scanner
        clickText(root, "确定")
        // The success result sits on the fragment back stack. An empty stack shows that confirming
        // popped it and left the scanner in front.
        waitFor { (screen as VerificationActivity).supportFragmentManager.backStackEntryCount == 0 }

        // reservations: tile C03005, searched, one opened and redeemed by hand
        route("api/reservation/records", ok("""[{"id":81,"name":"周末试吃","status":1,"user_name":"王五","user_phone":"13800000000","logo":"",
            "start_time":"2026-12-20 10:00:00","end_time":"2026-12-20 11:00:00","item_str":"","remark":"","operate_name":""}]"""))
        route("api/reservation/qrh", ok("{}"))
        // The work tab gets a single tile, and its label is the row text clicked next.
        val main = workTab("C03005" to "预约到店")
        clickRow(main, "预约到店")
        waitFor { nextIs(SubStoreActivity::class.java) }
        val list = followNextScreen()
        waitFor { texts(list).contains("周末试吃") }
        val search = find(list.window.decorView) { it is XEditText } as XEditText
        search.setText("王五")
        // The search is sent only on the Enter key. Setting the text alone sends no new request,
        // so the key event is dispatched by hand.
        search.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        // The typed text goes out as the params query parameter of a new records request.
        waitFor { requestsTo("api/reservation/records").any { it.requestUrl!!.queryParameter("params") == "王五" } }
        clickRow(list, "周末试吃")
        val detail = followNextScreen()
        assertTrue(detail is SubStoreDetailActivity)
        clickText(detail, "手动核销")
        // Clicking manual redeem alone must not call the server. A confirmation has to be accepted
        // first, which the next click does.
        assertTrue(requestsTo("api/reservation/qrh").isEmpty())
        clickText(detail, "确定")
        waitFor { requestsTo("api/reservation/qrh").isNotEmpty() }
        // The id sent is 81, taken from the record routed above.
        assertEquals("81", requestsTo("api/reservation/qrh")[0].requestUrl!!.queryParameter("id"))
        waitFor { texts(detail).contains("已核销") }
        // the list's row learns it too
        waitFor { texts(list).contains("已核销") }
    }

    /**
     * Checks the date range and store sent for coupon send records, the drill-down into who
     * received a coupon, and the filters of the redemption records screen.
     */
    @Test
    fun couponRecords() {
        storeUser()
        // These endpoints get their whole body, envelope fields included, rather than a body
        // passed through ok.
        route("api/coupon/coupon/v1/sendRecord", """{"result":"0","message":"ok","data":[{"coupon_id":9,"send_id":31,"title":"满100减20","coupon_type":1,
            "source_type":0,"source":"direct","source_id":0,"members_count":2,"count":3,"left_count":7,"send_name":"张三","created_at":"2026-12-01 09:00:00"}]}""")
        route("api/coupon/coupon/v1/recordDetail", """{"result":"0","message":"ok","data":[{"name":"王五","phone":"13800000000","accept_time":"2026-12-02 10:00:00"}]}""")
        // ReportFragment and WorkFragment open the records so: IntentUtils.skipActivity(context, CouponRecordActivity::class.java)
        val records = start(Intent(app, CouponRecordActivity::class.java))
        // The pair 2/3 comes from members_count 2 and count 3 in the routed record.
        waitFor { texts(records).contains("领取人数/领取数量：2/3") }
        // The screen's default range is all of today. The expected values are built from the
        // device date in the same yyyy-MM-dd form.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        val first = requestsTo("api/coupon/coupon/v1/sendRecord")[0].requestUrl!!
        assertEquals("$today 00:00:00", first.queryParameter("start_at"))
        assertEquals("$today 23:59:59", first.queryParameter("end_at"))
        assertEquals("12", first.queryParameter("store_id"))

        // the start date through the picker: the first of this month
        records.findViewById<View>(R.id.tvStartTime).performClick()
        val picker = ShadowDialog.getLatestDialog()
        val wheels = shown(picker.window!!.decorView, NumberPicker::class.java)
        // The third wheel is set to 1, which chooses day one while the year and month stay the
        // same.
        wheels[2].value = 1
        clickText(picker.window!!.decorView, "确定")
        // The first eight characters of yyyy-MM-dd are the year, the month and the trailing dash.
        // Adding 01 gives the first of this month.
        val firstOfMonth = today.substring(0, 8) + "01"
        // Confirming the new start date reloads the list, so a second request must appear before
        // index 1 is read.
        waitFor { requestsTo("api/coupon/coupon/v1/sendRecord").size == 2 }
        assertEquals("$firstOfMonth 00:00:00", requestsTo("api/coupon/coupon/v1/sendRecord")[1].requestUrl!!.queryParameter("start_at"))
        assertEquals(firstOfMonth, records.findViewById<TextView>(R.id.tvStartTime).text.toString())

        // who received it
        waitFor { records.findViewById<RecyclerView>(R.id.recyclerView).childCount > 0 }
        records.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        val detail = followNextScreen()
        assertTrue(detail is CouponSendDetailActivity)
        // The detail list is counted through its adapter. It must hold one entry, matching the
        // single receiver routed above.
        waitFor { (detail.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        val asked = requestsTo("api/coupon/coupon/v1/recordDetail")[0].requestUrl!!
        // coupon_id 9 and send_id 31 come from the clicked record. The start date chosen earlier
        // also carries over into the detail query.
        assertEquals("9", asked.queryParameter("coupon_id"))
        assertEquals("31", asked.queryParameter("send_id"))
        assertEquals("$firstOfMonth 00:00:00", asked.queryParameter("start_at"))

        // the redemption records: tile C03002, today's, then only the vouchers
        route("api/coupon/coupon/checkUseRecord", """{"errcode":0,"data":[{"id":1,"coupon_type":1,"coupon_code":"C-778","coupon_title":"满100减20",
            "use_off_time":"2026-12-02 10:00:00","send_name":"张三","guide_name":"李四","customer_name":"王五","customer_phone":"13800000000"}]}""")
        val main = workTab("C03002" to "核销记录")
        clickRow(main, "核销记录")
        waitFor { nextIs(CheckSaleActivity::class.java) }
        val used = followNextScreen()
        waitFor { texts(used).containsAll(listOf("券码编号：C-778", "用户姓名：王五")) }
        val q = requestsTo("api/coupon/coupon/checkUseRecord")[0].requestUrl!!
        // The first load asks for today, store 12 and coupon_type 0. The type changes only after a
        // voucher kind is picked.
        assertEquals(listOf("$today 00:00:00", "$today 23:59:59", "12", "0"),
            listOf("start_at", "end_at", "store_id", "coupon_type").map { q.queryParameter(it) })
        used.findViewById<View>(R.id.tvTicket).performClick()
        clickText(used, "代金券")
        waitFor { requestsTo("api/coupon/coupon/checkUseRecord").size == 2 }
        // Choosing the voucher kind sends a third load parameter, coupon_type 1.
        assertEquals("1", requestsTo("api/coupon/coupon/checkUseRecord")[1].requestUrl!!.queryParameter("coupon_type"))
        // then only the records of this user, once the last list has come in
        waitFor { !used.findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).isRefreshing }
        used.findViewById<View>(R.id.tvStore).performClick()
        clickText(used, "我的核销记录")
        waitFor { requestsTo("api/coupon/coupon/checkUseRecord").size == 3 }
        // Switching to the user's own records adds range_type 1 to the request.
        assertEquals("1", requestsTo("api/coupon/coupon/checkUseRecord")[2].requestUrl!!.queryParameter("range_type"))
    }

    /** getCurrUserInfo for the store user holding the operation [grant] and the store tool [tile]; routed before
     *  workTab, it answers in place of workTab's own user. */
    private fun userWith(grant: String, tile: Pair<String, String>) = route("users/v4/current", ok(
        """{"id":7,"name":"张三","current_user_store_role":{"store_id":"12","store_name":"一号店","merch_id":3},
           "permissions":[{"code":"C01000","name":"直播","data":[{"code":"$grant","name":"操作","scope":1}]},
           {"code":"C04000","name":"门店工具","data":[{"code":"${tile.first}","name":"${tile.second}","scope":1}]}]}"""))

    /**
     * Gives one coupon face to face, gives it online to a member found by phone, and gives it
     * straight from a member's page. The test runs on a 411dp by 891dp screen.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun giveCoupons() {
        // The current user is answered with grant F0006 and the tile for the giving screen.
        userWith("F0006", "C04002" to "领券")
        route("api/coupon/employee_coupon/v1", ok("""[{"id":5,"title":"满100减20","value":"20","coupon_type":1,"surplus":8,
            "threshold":"满100可用","effective_time":"2026-12-01至2026-12-31","color":"#FF5500","detail":"门店使用"}]"""))
        // the server's code image, Base64 (a 1x1 PNG)
        route("api/coupon/coupon/shoperCode", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")
        route("api/member/guide/member", """{"result":"0","message":"2","data":[{"id":31,"name":"王五","phone":"13800000001","bind_status":1},
            {"id":32,"name":"赵六","phone":"13800000002","bind_status":0}]}""")
        route("api/coupon/coupon/v1/send", """{"result":"0","message":"赠送成功","data":""}""")
        val main = workTab("C04002" to "领券")
        clickRow(main, "领券")
        waitFor { nextIs(GivingCouponActivity::class.java) }
        val giving = followNextScreen()
        waitFor { texts(giving).contains("满100减20") }
        val amount = giving.findViewById<TextView>(com.ixvalor.iotdata_durex.R.id.tvContent)
        // The amount shows the routed value 20 behind a currency sign.
        assertEquals("¥20", amount.text.toString())
        // Over the three characters of ¥20, two RelativeSizeSpan objects are expected, so parts of
        // the amount are drawn at different sizes.
        assertEquals(2, (amount.text as Spanned).getSpans(0, 3, RelativeSizeSpan::class.java).size)

        // face to face: the popup shows the code image the server made for this coupon
        clickText(giving, "赠送")
        clickText(giving, "当面赠送")
        // The popup counts as shown once a view with the code_img id exists in the window.
        waitFor { find(giving.window.decorView) { it.id == R.id.code_img } != null }
        val code = requestsTo("api/coupon/coupon/shoperCode")[0].requestUrl!!
        // The code image request names coupon 5 and store 12.
        assertEquals("5", code.queryParameter("id"))
        assertEquals("12", code.queryParameter("store_id"))
        clickText(giving, "关闭")

        // online: members found by phone, one chosen, the coupon sent to them
        clickText(giving, "赠送")
        clickText(giving, "在线赠送")
        waitFor { nextIs(GivingCouponOnlineActivity::class.java) }
        val online = followNextScreen()
        // Both routed members are listed, along with a count of two.
        waitFor { texts(online).containsAll(listOf("共 2 位会员", "王五", "赵六")) }
        val search = find(online.window.decorView) { it is XEditText } as XEditText
        search.setText("13800000001")
        search.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        // The phone number goes out as the value query parameter of a new member search.
        waitFor { requestsTo("api/member/guide/member").any { it.requestUrl!!.queryParameter("value") == "13800000001" } }
        clickRow(online, "王五")
        clickText(online, "赠送")
        waitFor { requestsTo("api/coupon/coupon/v1/send").isNotEmpty() }
        val sent = JSONObject(requestsTo("api/coupon/coupon/v1/send")[0].body.readUtf8())
        // The send body names coupon 5 and only the chosen member's id, 31. send_all is 0, so the
        // coupon does not go to everyone, and channel is 1.
        assertEquals(5, sent.getInt("id"))
        assertEquals("[31]", sent.getJSONArray("member_ids").toString())
        assertEquals(0, sent.getInt("send_all"))
        assertEquals(1, sent.getInt("channel"))
        // A successful send closes the online screen.
        waitFor { online.isFinishing }

        // from a member's page (opened as the member lists do: MemberDetailsActivity.start(c, id)) the coupon goes straight to that member
        route("api/member/member/32/detail", ok("""{"id":32,"name":"赵六","bind_status":0,"tags":[]}"""))
        // Member 32 matches the path of the detail route just added.
        val member = start(Intent(app, MemberDetailsActivity::class.java).putExtra("id", 32))
        waitFor { texts(member).contains("赵六") }
        clickText(member, "赠送优惠券")
        val direct = followNextScreen()
        assertTrue(direct is GivingCouponActivity)
        waitFor { texts(direct).contains("满100减20") }
        // Opened from a member, the give button sends at once, with no choice of channel or
        // member. The second send therefore names only member 32.
        clickText(direct, "赠送")
        waitFor { requestsTo("api/coupon/coupon/v1/send").size == 2 }
        assertEquals("[32]", JSONObject(requestsTo("api/coupon/coupon/v1/send")[1].body.readUtf8()).getJSONArray("member_ids").toString())
        waitFor { direct.isFinishing }
    }

    /**
     * Lists store vouchers, creates one after its validation toasts, sends the listed coupon to a
     * customer, and closes it.
     */
    @Test
    fun storeCoupons() {
        userWith("F0018", "C04001" to "卡券")
        route("api/coupon/coupon", """{"isSuccess":true,"errcode":0,"total":1,"data":[{"id":9,"title":"满100减20","price":"20",
            "threshold":"满100可用","effective_time":"2026-12-01至2026-12-31","status":"已启用","put_num":10}]}""")
        route("api/member/store_members", """{"errcode":0,"total":1,"data":[{"id":31,"name":"王五","phone":"13800000001","head_image":""}]}""")
        route("api/coupon/coupon/batchSendCoupon", """{"isSuccess":true}""")
        route("api/coupon/coupon/close", """{"isSuccess":true}""")
        val main = workTab("C04001" to "卡券")
        clickRow(main, "卡券")
        waitFor { nextIs(TicketToolActivity::class.java) }
        clickText(followNextScreen(), "代金券")
        val list = followNextScreen()
        waitFor { texts(list).contains("满100减20") }
        // Picking the voucher kind lists coupons with type 1.
        assertEquals("1", requestsTo("api/coupon/coupon")[0].requestUrl!!.queryParameter("type"))

        // a new voucher, refused until its fields are in; the validity through the picker
        clickText(list, "新增")
        val edit = followNextScreen()
        // The submit button is not shown until the first step is passed with next.
        assertFalse(texts(edit).contains("提交"))
        clickText(edit, "下一步")
        clickText(edit, "提交")
        // Validation stops at the first missing field. The name is asked for first, then the
        // validity period.
        assertEquals("请输入券名称", ShadowToast.getTextOfLatestToast())
        edit.findViewById<EditText>(R.id.etTicketName).setText("新客立减")
        edit.findViewById<EditText>(R.id.etTicketValue).setText("15")
        clickText(edit, "提交")
        assertEquals("请设置券有效期限", ShadowToast.getTextOfLatestToast())
        edit.findViewById<View>(R.id.tvStartTime).performClick()
        // The start date is confirmed without changing the picker, so it stays today, as the
        // start_time check below expects.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        edit.findViewById<View>(R.id.tvEndTime).performClick()
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        // Raising the first wheel by one moves the end date a year past its default. The end_time
        // check below expects today plus one year.
        shown(picker, NumberPicker::class.java)[0].let { it.value = it.value + 1 }
        clickText(picker, "确定")
        clickText(edit, "提交")
        // Creating a coupon posts to the same path the list reads with GET, so requests are told
        // apart by method.
        waitFor { requestsTo("api/coupon/coupon").any { it.method == "POST" } }
        val made = JSONObject(requestsTo("api/coupon/coupon").first { it.method == "POST" }.body.readUtf8())
        assertEquals("新客立减", made.getString("title"))
        assertEquals("15", made.getString("price"))
        // The fixed-date validity is sent as effective_type 1. The coupon is attached to store 12.
        assertEquals(1, made.getInt("effective_type"))
        assertEquals(LocalDate.now().toString(), made.getString("start_time"))
        assertEquals(LocalDate.now().plusYears(1).toString(), made.getString("end_time"))
        assertEquals(12, made.getJSONArray("coupon_stores_attributes").getJSONObject(0).getInt("store_id"))
        // A successful create closes the edit screen and returns to the list.
        waitFor { edit.isFinishing }

        // hand the listed coupon to a customer
        clickText(list, "发送")
        // Sending first asks where to send in a dialog. Only the customer choice leads to the
        // member list.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "发给顾客")
        val send = followNextScreen()
        waitFor { texts(send).contains("王五") }
        clickRow(send, "王五")
        clickText(send, "发送")
        waitFor { requestsTo("api/coupon/coupon/batchSendCoupon").isNotEmpty() }
        val handed = JSONObject(requestsTo("api/coupon/coupon/batchSendCoupon")[0].body.readUtf8())
        // The batch send names the listed coupon 9 and the chosen member 31.
        assertEquals(9, handed.getInt("id"))
        assertEquals("[31]", handed.getJSONArray("member_ids").toString())

        // and close it
        clickText(list, "作废")
        // Voiding needs a confirmation in a dialog. The close request then carries the coupon id 9
        // in its body.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确认")
        waitFor { requestsTo("api/coupon/coupon/close").isNotEmpty() }
        assertEquals(9, JSONObject(requestsTo("api/coupon/coupon/close")[0].body.readUtf8()).getInt("id"))
    }
}
