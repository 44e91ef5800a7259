package com.ixvalor.iotdata_ms.jobs

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.ixvalor.iotdata_ms.JobTestSupport
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.User
import com.ixvalor.iotdata_ms.ui.activity.VerificationActivity
import com.ixvalor.iotdata_ms.utils.CommonUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Issue 13: coupons given, made, redeemed and recorded. */
@RunWith(RobolectricTestRunner::class)
class Issue13CouponsTest : JobTestSupport() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun storeUser() {
        signedIn()
        Constants.user = CommonUtils.getObjectFromStr(
            """{"id":7,"name":"张三","current_user_store_role":{"store_id":12,"store_name":"一号店"},"permissions":[]}""",
            User::class.java
        )
    }

    /** The shown views under [root] that satisfy [match], in tree order. */
    private fun <T : View> shown(root: View, cls: Class<T>, match: (T) -> Boolean = { true }): List<T> {
        val out = ArrayList<T>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (cls.isInstance(v) && match(cls.cast(v)!!)) out.add(cls.cast(v)!!)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    private fun clickText(root: View, text: String) =
        shown(root, TextView::class.java) { it.text.toString() == text }.last().performClick()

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
}
