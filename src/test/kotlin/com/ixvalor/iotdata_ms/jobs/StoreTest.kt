/*
 * Drives the store-side screens end to end under Robolectric. Each test registers canned server
 * answers with route, opens a screen from the work tab or starts it directly, and acts on its
 * views. It then waits for and checks both the recorded requests and the resulting UI. The tests
 * cover reports, the monthly performance query, creating and editing a store, binding an online
 * store, renewal payment, applying for the mall and the promotion code, and each test stands alone
 * on its own routes. pickPhoto fakes the image picker's result and answers the upload policy, so
 * the store forms end up holding image URLs on the mock server; findWebView finds the report
 * page's WebView.
 */
package com.ixvalor.iotdata_ms.jobs

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixvalor.iotdata_durex.wxapi.WXPayEntryActivity
import com.ixvalor.iotdata_ms.JobTestSupport
import com.ixvalor.iotdata_ms.MainActivity
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.ui.activity.CreateStoreActivity
import com.ixvalor.iotdata_ms.ui.activity.QueryScoreActivity
import com.ixvalor.iotdata_ms.ui.activity.RenewalActivity
import com.ixvalor.iotdata_ms.ui.activity.RenewalSuccActivity
import com.ixvalor.iotdata_ms.ui.activity.WebActivity
import com.bumptech.glide.request.SingleRequest
import com.ixvalor.iotdata_ms.ui.activity.MallManageActivity
import com.ixvalor.iotdata_ms.ui.activity.MallServiceActivity
import com.ixvalor.iotdata_ms.ui.activity.OnlineMallApplyActivity
import com.ixvalor.iotdata_ms.ui.activity.PromotionActivity
import com.ixvalor.iotdata_ms.utils.CommonUtils
import org.junit.Assert.assertEquals
import com.lzy.imagepicker.bean.ImageItem
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URLDecoder
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import java.time.YearMonth
import java.time.format.DateTimeFormatter

/** Reports, store, mall and promotion. */
@RunWith(RobolectricTestRunner::class)
class StoreTest : JobTestSupport() {

    @Test
    fun reports() {
        // The single board has id 12 and category_name sales, and both values reappear in the
        // report address the web screen is expected to load.
        route("api/cboard_go/board/list", ok("""[{"board_id":12,"board_name":"销售日报","category_id":3,"category_name":"sales","create_time":"","id":1,"user_id":7,"user_name":"张三"}]"""))
        // Each pair passed to workTab is a permission code and its label, and the label is the row
        // that later clicks look for.
        val main = workTab("C04007" to "积分查询")
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navi_message
        waitFor { texts(main).contains("销售日报") }
        assertEquals("/api/cboard_go/board/list?page_no=1&page_size=20&mod_id=3", requestsTo("api/cboard_go/board/list")[0].path)
        clickRow(main, "销售日报")
        waitFor { nextIs(WebActivity::class.java) }
        val web = followNextScreen()
        // The address is the server root plus cboard/report.html, then the row's category_name and
        // board_id: here .../dashboard/sales/12?apptype=2.
        val expected = server.url("/").toString() + "cboard/report.html#/dashboard/sales/12?apptype=2"
        // findWebView returns null until the page's WebView is in the tree, which keeps waitFor
        // polling instead of failing.
        waitFor { findWebView(web.window.decorView)?.let { shadowOf(it).lastLoadedUrl } == expected }

        // the tab's header opens my performance for this month; 上个月 asks for the month before
        route("api/indicator/getMyPerformance", ok("""[{"indicator_name":"新增会员","realCount":"3","count":"4"}]"""))
        clickRow(main, "业绩查询")
        waitFor { nextIs(QueryScoreActivity::class.java) }
        val score = followNextScreen()
        // 75.00% is realCount over count, 3 / 4, shown with two decimals next to both raw numbers.
        waitFor { texts(score).containsAll(listOf("新增会员", "3", "4", "75.00%")) }
        clickText(score, "上个月")
        // The second request is the only sign that the month switch reached the server, and its
        // time parameter is checked just below.
        waitFor { requestsTo("api/indicator/getMyPerformance").size == 2 }
        val month = DateTimeFormatter.ofPattern("yyyy年MM月")
        val asked = requestsTo("api/indicator/getMyPerformance").map { it.requestUrl!!.queryParameter("time") }
        // The current month is asked first and the month before second, both formatted as
        // yyyy年MM月, in the order the requests were recorded.
        assertEquals(listOf(month.format(YearMonth.now()), month.format(YearMonth.now().minusMonths(1))), asked)
        assertEquals("7", requestsTo("api/indicator/getMyPerformance")[0].requestUrl!!.queryParameter("guide_id"))
    }

    @Test
    fun createStore() {
        // Each category and region list holds exactly one entry, so every picker's default choice
        // is that entry, and the ids asserted at the end follow from it.
        route("api/max_category", """{"result":0,"data":[{"id":1,"name":"零售"}]}""")
        route("api/min_category", """{"result":0,"data":[{"id":11,"name":"便利店"}]}""")
        route("api/options/provinces", """{"provinces":[{"id":33,"name":"浙江省"}]}""")
        route("api/options/cities", """{"cities":[{"id":330,"name":"杭州市"}]}""")
        route("api/options/districts", """{"districts":[{"id":3301,"name":"西湖区"}]}""")
        route("api/stores", """{"result":0,"message":"ok"}""")
        route("/", "{}") // the OSS form upload, posted to the host's root
        val main = workTab("C04010" to "新建门店")
        clickRow(main, "新建门店")
        waitFor { nextIs(CreateStoreActivity::class.java) }
        // The cast gives access to supportFragmentManager, which is needed below to reach the
        // address dialog by its tag.
        val create = followNextScreen() as AppCompatActivity
        create.findViewById<EditText>(R.id.etStoreName).setText("一号店")
        // Each photo routes its own upload policy whose dir names the file, so the two uploads end
        // up at different URLs.
        pickPhoto(create, R.id.ivStorePic, "store.gif")
        pickPhoto(create, R.id.ivLicense, "licence.gif")

        // province, city, district, each from the server's list for the one before
        create.findViewById<View>(R.id.tvStoreAddress).performClick()
        // Idling the main looper lets the address dialog fragment commit before findFragmentByTag
        // looks it up.
        shadowOf(Looper.getMainLooper()).idle()
        val address = (create.supportFragmentManager.findFragmentByTag("address") as DialogFragment).requireView()
        for (place in listOf("浙江省", "杭州市", "西湖区")) {
            // Each level's names appear only after the server's list for that level arrives, hence
            // a wait before every click.
            waitFor { shown(address, TextView::class.java) { it.text.toString() == place }.isNotEmpty() }
            clickText(address, place)
        }
        // The three chosen names are joined without separators into the address field.
        waitFor { create.findViewById<TextView>(R.id.tvStoreAddress).text.toString() == "浙江省杭州市西湖区" }
        create.findViewById<EditText>(R.id.etAddressDetail).setText("文三路1号")

        // both categories through their pickers
        create.findViewById<View>(R.id.tvIndustry).performClick()
        // Confirming without moving the picker keeps its first and only entry: 零售 here and 便利店
        // next.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        create.findViewById<View>(R.id.tvIndustryDetail).performClick()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        assertTrue(texts(create).containsAll(listOf("零售", "便利店")))

        create.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor { requestsTo("api/stores").isNotEmpty() }
        // The recorded body is a buffer that readUtf8 drains, so it is read once and parsed once.
        val store = JSONObject(requestsTo("api/stores")[0].body.readUtf8()).getJSONObject("store")
        assertEquals("一号店", store.getString("name"))
        // The expected URL is the policy host plus its dir, for example <root>/store/store.gif, so
        // the file name given to pickPhoto reappears here.
        assertEquals(server.url("/store/store.gif").toString(), store.getString("store_image"))
        assertEquals(server.url("/store/licence.gif").toString(), store.getString("business_license"))
        // The region ids are compared as strings, 33, 330 and 3301, and they match the single
        // entries routed above.
        assertEquals(listOf("33", "330", "3301"), listOf("province_id", "city_id", "district_id").map { store.getString(it) })
        assertEquals("文三路1号", store.getString("address"))
        assertEquals(1, store.getInt("max_category_id"))
        assertEquals(11, store.getInt("min_category_id"))
        // After the save, an AlertDialog appears, and confirming it closes the creation screen.
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog }
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        assertTrue(create.isFinishing)
    }

    @Test
    fun modifyStore() {
        // a store sent back for changes (status 2): its details fill the form, and the changed form goes back
        val img = server.url("/img/").toString()
        // The loaded details reuse the region and category ids from createStore, and their image
        // URLs point at the mock server.
        route("api/stores/v1/12", """{"result":0,"data":{"id":12,"name":"一号店","address":"文三路1号","store_image":"${img}s.gif",
            "business_license":"${img}l.gif","max_category_id":1,"min_category_id":11,"max_category":{"id":1,"name":"零售"},
            "min_category":{"id":11,"name":"便利店"},"province_id":33,"city_id":330,"district_id":3301,"province":{"id":33,"name":"浙江省"},
            "city":{"id":330,"name":"杭州市"},"district":{"id":3301,"name":"西湖区"},"left_days":30}}""")
        route("api/stores/12", """{"isSuccess":true}""")
        val main = workTab("C04009" to "经营管理")
        // This is set before the row is clicked, so the 经营管理 row sees status 2 and opens the edit
        // form.
        Constants.user.current_user_store_role.store_status = 2
        clickRow(main, "经营管理")
        val edit = followNextScreen()
        waitFor { texts(edit).containsAll(listOf("浙江省杭州市西湖区", "零售", "便利店")) }
        edit.findViewById<EditText>(R.id.etStoreName).setText("一号旗舰店")
        edit.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor { requestsTo("api/stores/12").isNotEmpty() }
        // An existing store is written back with PUT to its own id path.
        assertEquals("PUT", requestsTo("api/stores/12")[0].method)
        val store = JSONObject(requestsTo("api/stores/12")[0].body.readUtf8()).getJSONObject("store")
        // Only the name was changed, so the licence URL and the district id are expected to pass
        // through from the loaded details unchanged.
        assertEquals(listOf("一号旗舰店", "${img}l.gif", "3301"), listOf("name", "business_license", "district_id").map { store.getString(it) })
    }

    @Test
    fun bindTheStoreToItsOnlineStore() {
        // The mall info has no online store yet, and its client_id wm1 is what fills the app id
        // field.
        route("api/cms/v1/mall/get_info", """{"errcode":0,"data":{"client_id":"wm1","client_secret":"sec","kdt_id":5,"online_store":"","online_store_name":""}}""")
        route("api/cms/v1/mall/storeid_list", """{"errcode":0,"data":[{"id":801,"storeName":"微盟一号店"}]}""")
        route("api/stores/12", """{"isSuccess":true}""")
        route("api/stores/v1/12", """{"result":0,"data":{"id":12,"name":"一号店","address":"文三路1号","store_image":"","business_license":"",
            "max_category":{"id":1,"name":"零售"},"min_category":{"id":11,"name":"便利店"},"province":{"id":33,"name":"浙江省"},
            "city":{"id":330,"name":"杭州市"},"district":{"id":3301,"name":"西湖区"},"mall_auth_info":{"client_id":"wm1"},"left_days":30}}""")
        // an approved store's settings (status 3) show its online-store row, which opens the bound mall
        val main = workTab("C04009" to "经营管理")
        Constants.user.current_user_store_role.store_status = 3
        clickRow(main, "经营管理")
        val store = followNextScreen()
        // The two spaces between the status and the mall name are part of the expected label.
        waitFor { store.findViewById<TextView>(R.id.tvOnlineStore).text.toString() == "已绑定  微盟" }
        assertTrue(store.findViewById<View>(R.id.tvOnlineStore).isShown)
        store.findViewById<View>(R.id.tvOnlineStore).performClick()
        val mall = followNextScreen()
        waitFor { mall.findViewById<EditText>(R.id.etAppId).text.toString() == "wm1" }

        // the store is picked from the mall's list and handed back
        mall.findViewById<View>(R.id.tvSelectStore).performClick()
        // Robolectric does not hand a finished screen's result back to its caller, so the request
        // intent is kept here to deliver it by hand below.
        val pick = shadowOf(mall).nextStartedActivityForResult
        val stores = followNextScreen()
        waitFor { texts(stores).contains("微盟一号店") }
        clickText(stores, "微盟一号店")
        assertTrue(stores.isFinishing)
        // The list screen's result code and intent are fed to mall, which then shows the picked
        // store's name in the selector.
        shadowOf(mall).receiveResult(pick.intent, shadowOf(stores).resultCode, shadowOf(stores).resultIntent)
        assertEquals("微盟一号店", mall.findViewById<TextView>(R.id.tvSelectStore).text.toString())

        mall.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor { mall.isFinishing }
        assertEquals("保存成功", lastToast())
        // The picked entry's id, 801, is what the store update sends as online_stores.
        assertEquals(801, JSONObject(requestsTo("api/stores/12")[0].body.readUtf8()).getJSONObject("store").getInt("online_stores"))
    }

    @Test
    fun renewal() {
        // Only the WeChat pay fields are filled while alipayOrderInfo is empty, which matches the
        // 微信支付 choice made below.
        route("node/createStoreRenewOrder", ok("""{"alipayOrderInfo":"","orderNo":"R1","wechatpayOrderInfo":
            {"appid":"wx1","partnerid":"p1","prepayid":"pp1","noncestr":"n1","timestamp":"1","sign":"s1"}}"""))
        storeUser()
        // CreateStoreActivity's validity date opens it (RenewalActivity.start), for a group 300 store
        val renew = start(Intent(app, RenewalActivity::class.java))
        renew.findViewById<EditText>(R.id.etPrice).setText("99")
        // The 续期360天 choice sets days to 360, and the same label follows the store name in the
        // order body.
        clickText(renew, "续期360天")
        clickText(renew, "微信支付")
        clickText(renew, "提交")
        waitFor { requestsTo("node/createStoreRenewOrder").isNotEmpty() }
        val order = JSONObject(requestsTo("node/createStoreRenewOrder")[0].body.readUtf8())
        // The WeChat choice is expected to send payType 1.
        assertEquals(listOf(1, 360), listOf(order.getInt("payType"), order.getInt("days")))
        assertEquals(99.0, order.getDouble("totalAmount"), 0.0)
        assertEquals("一号店续期360天", order.getString("body"))

        // WeChat answers the application id's WXPayEntryActivity; a payment not made leaves the renewal open
        val entryName = "com.ixvalor.iotdata_durex.wxapi.WXPayEntryActivity"
        // The entry activity has to be exported so that an app outside this process can start it
        // with the payment result.
        assertTrue(app.packageManager.getActivityInfo(ComponentName(app, entryName), 0).exported)
        val entry = start(Intent().setClassName(app, entryName)) as WXPayEntryActivity
        // The payment response is passed in directly, and a user cancel is expected to produce
        // only a toast.
        entry.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        // Idling lets the toast post before lastToast reads it.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("支付取消", lastToast())
        assertFalse(renew.isFinishing)
        assertFalse(nextIs(RenewalSuccActivity::class.java))
    }

    /** Picks [name] for the photo [view] opens the picker for; it goes up to OSS under store/[name]. */
    private fun pickPhoto(a: Activity, view: Int, name: String) {
        // The host has its trailing slash trimmed, so host plus / plus dir gives, for example,
        // <root>/store/store.gif with no double slash.
        route("api/oss/v2/upload/policy", """{"accessid":"a1","policy":"p1","signature":"s1",
            "host":"${server.url("/").toString().trimEnd('/')}","dir":"store/$name"}""")
        // Sixteen zero bytes give the upload an existing file, and the content is never checked.
        val file = File(app.filesDir, name).apply { writeBytes(ByteArray(16)) }
        // Counting toasts before the click lets the wait detect this photo's new toast, even
        // though the previous photo left the same text.
        val toasts = ShadowToast.shownToastCount()
        a.findViewById<View>(view).performClick()
        val pick = shadowOf(a).nextStartedActivityForResult
        // The result code 1004 and the extra_result_items extra carry one ImageItem whose path is
        // the file written above.
        shadowOf(a).receiveResult(pick.intent, 1004, Intent().putExtra("extra_result_items", arrayListOf(ImageItem().apply { path = file.path })))
        waitFor { ShadowToast.shownToastCount() > toasts }
        assertEquals("上传成功", lastToast())
    }

    /**
     * This is a depth-first walk of the view tree that returns the first WebView found, or null
     * when there is none, for example before the page is inflated.
     */
    private fun findWebView(root: View): WebView? {
        if (root is WebView) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findWebView(root.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun applyForAndManageTheOnlineMall() {
        // getCurrUserInfo routed before workTab answers in place of workTab's own: a store that also holds the
        // mall-service module (C06000)
        route("users/v4/current", ok("""{"id":7,"name":"张三","phone":"13900000000","current_user_store_role":{"store_id":"12","store_name":"一号店","merch_id":3},
            "permissions":[{"code":"C01000","name":"直播","data":[]},{"code":"C04000","name":"门店工具","data":[{"code":"C04011","name":"申请商城","scope":1}]},
            {"code":"C06000","name":"商城","data":[{"code":"C04012","name":"商品管理","scope":1}]}]}"""))
        // i is 5, and it shows up as the stored mall type, as the form's i field and in the
        // merchant.php query.
        route("api/cms/v1/mall/getOfficialAccInfo", ok("""{"i":"5","name":"星河","logo_url":"logo.png"}"""))
        route("mall/app/ewei_shopv2_api.php", """{"error":0,"token":"mall-1","data":{"isOpen":false}}""")
        route("api/cms/v1/mall/merchant_register", ok("\"\""))
        val main = workTab("C04011" to "申请商城")
        // Waiting on the stored mall type makes sure the official-account answer was handled
        // before the apply flow starts.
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
        // The body is URL-form-encoded: it is split on &, each pair is split at its first =, and
        // both halves are decoded as UTF-8.
        val form = requestsTo("api/cms/v1/mall/merchant_register")[0].body.readUtf8().split("&")
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        // The mobile and store_id values come from the user answer routed first, and only the
        // listed keys are compared, so any extra form fields don't matter.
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
        // The address is the server's /mall/ base plus web/merchant.php with the mall id, i=5.
        assertEquals(server.url("/mall/").toString() + "web/merchant.php?i=5", manage.findViewById<TextView>(R.id.tvWebUrl).text.toString())
    }

    @Test
    fun promotionCode() {
        route("api/visitor/codeTicket", """{"isSuccess":true,"ticket":"T-42","storeImage":""}""")
        val main = workTab("C04005" to "门店推广")
        clickRow(main, "门店推广")
        waitFor { nextIs(PromotionActivity::class.java) }
        val promo = followNextScreen()
        // The store and user names are checked at once, while the ticket request is waited for
        // only afterwards.
        assertTrue(texts(promo).containsAll(listOf("一号店", "张三")))
        waitFor { requestsTo("api/visitor/codeTicket").isNotEmpty() }
        val asked = requestsTo("api/visitor/codeTicket")[0].requestUrl!!
        // The token and the store id both travel as query parameters of the ticket request.
        assertEquals("jwt-1", asked.queryParameter("token"))
        assertEquals("12", asked.queryParameter("store_id"))
        // the QR image is asked of WeChat with the server's ticket (read from the image view's Glide request)
        val qr = promo.findViewById<ImageView>(R.id.icQRCode)
        // This reflects out the private model field of the Glide request kept in the view's tag,
        // and it yields null while no SingleRequest is set, so waitFor keeps polling.
        fun model() = (qr.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) as? SingleRequest<*>)
            ?.let { r -> SingleRequest::class.java.getDeclaredField("model").apply { isAccessible = true }.get(r) }
        // The expected model is the showqrcode address with the server's ticket, T-42, appended.
        waitFor { model() == "https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket=T-42" }
    }
}
