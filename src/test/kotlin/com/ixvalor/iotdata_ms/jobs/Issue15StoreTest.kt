package com.ixvalor.iotdata_ms.jobs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixvalor.iotdata_ms.JobTestSupport
import com.ixvalor.iotdata_ms.MainActivity
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.activity.WebActivity
import com.bumptech.glide.request.SingleRequest
import com.ixvalor.iotdata_ms.ui.activity.MallManageActivity
import com.ixvalor.iotdata_ms.ui.activity.MallServiceActivity
import com.ixvalor.iotdata_ms.ui.activity.OnlineMallApplyActivity
import com.ixvalor.iotdata_ms.ui.activity.PromotionActivity
import com.ixvalor.iotdata_ms.utils.CommonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URLDecoder
import java.time.Duration

/** Reports, store, mall and promotion (issue 15). */
@RunWith(RobolectricTestRunner::class)
class Issue15StoreTest : JobTestSupport() {

    @Test
    fun reports() {
        route("api/cboard_go/board/list", ok("""[{"board_id":12,"board_name":"销售日报","category_id":3,"category_name":"sales","create_time":"","id":1,"user_id":7,"user_name":"张三"}]"""))
        val main = workTab("C04007" to "积分查询")
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navi_message
        waitFor { texts(main).contains("销售日报") }
        assertEquals("/api/cboard_go/board/list?page_no=1&page_size=20&mod_id=3", requestsTo("api/cboard_go/board/list")[0].path)
        clickRow(main, "销售日报")
        waitFor { nextIs(WebActivity::class.java) }
        val web = followNextScreen()
        val expected = server.url("/").toString() + "cboard/report.html#/dashboard/sales/12?apptype=2"
        waitFor { findWebView(web.window.decorView)?.let { shadowOf(it).lastLoadedUrl } == expected }
    }

    private fun findWebView(root: View): WebView? {
        if (root is WebView) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findWebView(root.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun j37OnlineMall() {
        // getCurrUserInfo routed before workTab answers in place of workTab's own: a store that also holds the
        // mall-service module (C06000)
        route("users/v4/current", ok("""{"id":7,"name":"张三","phone":"13900000000","current_user_store_role":{"store_id":"12","store_name":"一号店","merch_id":3},
            "permissions":[{"code":"C01000","name":"直播","data":[]},{"code":"C04000","name":"门店工具","data":[{"code":"C04011","name":"申请商城","scope":1}]},
            {"code":"C06000","name":"商城","data":[{"code":"C04012","name":"商品管理","scope":1}]}]}"""))
        route("api/cms/v1/mall/getOfficialAccInfo", ok("""{"i":"5","name":"星河","logo_url":"logo.png"}"""))
        route("mall/app/ewei_shopv2_api.php", """{"error":0,"token":"mall-1","data":{"isOpen":false}}""")
        route("api/cms/v1/mall/merchant_register", ok("\"\""))
        val main = workTab("C04011" to "申请商城")
        waitFor { CommonUtils.getOnlineMallType() == "5" }

        // apply: confirm, fill the form, submit
        clickRow(main, "申请商城")
        clickText(main, "确定")
        waitFor { nextIs(OnlineMallApplyActivity::class.java) }
        val apply = followNextScreen()
        mapOf(R.id.etStoreName to "一号店商城", R.id.etBusiness to "母婴用品", R.id.etName to "张经理",
            R.id.etAccount to "shop12", R.id.etPassword to "pw123456").forEach { (id, text) -> apply.findViewById<EditText>(id).setText(text) }
        clickText(apply, "提交")
        waitFor { requestsTo("api/cms/v1/mall/merchant_register").isNotEmpty() }
        val form = requestsTo("api/cms/v1/mall/merchant_register")[0].body.readUtf8().split("&")
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        assertEquals(mapOf("merchname" to "一号店商城", "salecate" to "母婴用品", "realname" to "张经理", "uname" to "shop12",
            "upass" to "pw123456", "mobile" to "13900000000", "i" to "5", "store_id" to "12"),
            form.filterKeys { it in listOf("merchname", "salecate", "realname", "uname", "upass", "mobile", "i", "store_id") })
        waitFor { apply.isFinishing }

        // manage: the work tab's mall-service card → its tiles → the merchant back-office address
        clickRow(main, "商城服务")
        waitFor { nextIs(MallServiceActivity::class.java) }
        val service = followNextScreen()
        clickRow(service, "商品管理")
        waitFor { nextIs(MallManageActivity::class.java) }
        val manage = followNextScreen()
        assertEquals(server.url("/mall/").toString() + "web/merchant.php?i=5", manage.findViewById<TextView>(R.id.tvWebUrl).text.toString())
    }

    @Test
    fun j38PromotionCode() {
        route("api/visitor/codeTicket", """{"isSuccess":true,"ticket":"T-42","storeImage":""}""")
        val main = workTab("C04005" to "门店推广")
        clickRow(main, "门店推广")
        waitFor { nextIs(PromotionActivity::class.java) }
        val promo = followNextScreen()
        assertTrue(texts(promo).containsAll(listOf("一号店", "张三")))
        waitFor { requestsTo("api/visitor/codeTicket").isNotEmpty() }
        val asked = requestsTo("api/visitor/codeTicket")[0].requestUrl!!
        assertEquals("jwt-1", asked.queryParameter("token"))
        assertEquals("12", asked.queryParameter("store_id"))
        // the QR image is asked of WeChat with the server's ticket (read from the image view's Glide request)
        val qr = promo.findViewById<ImageView>(R.id.icQRCode)
        fun model() = (qr.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as? SingleRequest<*>)
            ?.let { r -> SingleRequest::class.java.getDeclaredField("model").apply { isAccessible = true }.get(r) }
        waitFor { model() == "https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket=T-42" }
    }
}
