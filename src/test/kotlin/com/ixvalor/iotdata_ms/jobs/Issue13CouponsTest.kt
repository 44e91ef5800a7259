package com.ixvalor.iotdata_ms.jobs

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.ixvalor.iotdata_ms.JobTestSupport
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.User
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvalor.iotdata_ms.ui.activity.CouponRecordActivity
import com.ixvalor.iotdata_ms.ui.activity.CouponSendDetailActivity
import com.ixvalor.iotdata_ms.ui.activity.VerificationActivity
import com.ixvalor.iotdata_ms.utils.CommonUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Issue 13: coupons given, made, redeemed and recorded. */
@RunWith(RobolectricTestRunner::class)
class Issue13CouponsTest : JobTestSupport() {

    @Test
    fun j30RedeemCoupons() {
        storeUser()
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
        assertEquals("C-778", requestsTo("api/coupon/employee_coupon/infoByCode")[0].requestUrl!!.queryParameter("user_card_code"))
        assertEquals(listOf("满100减20"), texts(screen).filter { it == "满100减20" })

        screen.findViewById<View>(R.id.comfirm).performClick()
        waitFor { requestsTo("api/coupon/coupon/checkUse").isNotEmpty() }
        val body = JSONObject(requestsTo("api/coupon/coupon/checkUse")[0].body.readUtf8())
        assertEquals("C-778", body.getString("user_card_code"))
        assertEquals(12, body.getInt("store_id"))
        assertEquals("一号店", body.getString("store_name"))
        waitFor { texts(screen).contains("核销成功") }
        // confirming goes back to the scanner
        clickText(root, "确定")
        waitFor { (screen as VerificationActivity).supportFragmentManager.backStackEntryCount == 0 }
    }

    @Test
    fun j31CouponRecords() {
        storeUser()
        route("api/coupon/coupon/v1/sendRecord", """{"result":"0","message":"ok","data":[{"coupon_id":9,"send_id":31,"title":"满100减20","coupon_type":1,
            "source_type":0,"source":"direct","source_id":0,"members_count":2,"count":3,"left_count":7,"send_name":"张三","created_at":"2026-12-01 09:00:00"}]}""")
        route("api/coupon/coupon/v1/recordDetail", """{"result":"0","message":"ok","data":[{"name":"王五","phone":"13800000000","accept_time":"2026-12-02 10:00:00"}]}""")
        // ReportFragment and WorkFragment open the records so: IntentUtils.skipActivity(context, CouponRecordActivity::class.java)
        val records = start(Intent(app, CouponRecordActivity::class.java))
        waitFor { texts(records).contains("领取人数/领取数量：2/3") }
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        val first = requestsTo("api/coupon/coupon/v1/sendRecord")[0].requestUrl!!
        assertEquals("$today 00:00:00", first.queryParameter("start_at"))
        assertEquals("$today 23:59:59", first.queryParameter("end_at"))
        assertEquals("12", first.queryParameter("store_id"))

        // the start date through the picker: the first of this month
        records.findViewById<View>(R.id.tvStartTime).performClick()
        val picker = ShadowDialog.getLatestDialog()
        val wheels = shown(picker.window!!.decorView, NumberPicker::class.java)
        wheels[2].value = 1
        clickText(picker.window!!.decorView, "确定")
        val firstOfMonth = today.substring(0, 8) + "01"
        waitFor { requestsTo("api/coupon/coupon/v1/sendRecord").size == 2 }
        assertEquals("$firstOfMonth 00:00:00", requestsTo("api/coupon/coupon/v1/sendRecord")[1].requestUrl!!.queryParameter("start_at"))
        assertEquals(firstOfMonth, records.findViewById<TextView>(R.id.tvStartTime).text.toString())

        // who received it
        waitFor { records.findViewById<RecyclerView>(R.id.recyclerView).childCount > 0 }
        records.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).performClick()
        val detail = followNextScreen()
        assertTrue(detail is CouponSendDetailActivity)
        waitFor { (detail.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<*, *>).data.size == 1 }
        val asked = requestsTo("api/coupon/coupon/v1/recordDetail")[0].requestUrl!!
        assertEquals("9", asked.queryParameter("coupon_id"))
        assertEquals("31", asked.queryParameter("send_id"))
        assertEquals("$firstOfMonth 00:00:00", asked.queryParameter("start_at"))
    }
}
