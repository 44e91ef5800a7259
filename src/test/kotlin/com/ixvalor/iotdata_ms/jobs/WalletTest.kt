/*
 * Walks the distribution centre, the opening of payment accounts and a wallet withdrawal, each
 * against routed server answers. The mall answers every call on a single path, so the tests
 * re-route that path with the next screen's answer just before that screen is followed. The local
 * mall(r) helper picks the latest request whose r= parameter is r and checks that it carries the
 * mall token header. Payment calls go to separate pay/v1 paths, and their request bodies are
 * parsed back as JSON to check what each form sent. A result from one screen is handed to another
 * by hand through receiveResult.
 */
package com.ixvalor.iotdata_ms.jobs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.ixvalor.iotdata_ms.JobTestSupport
import com.ixvalor.iotdata_ms.MainActivity
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.activity.BankCardActivity
import com.ixvalor.iotdata_ms.ui.activity.BindCardActivity
import com.ixvalor.iotdata_ms.ui.activity.CommissionListActivity
import com.ixvalor.iotdata_ms.ui.activity.DistributionCenterActivity
import com.ixvalor.iotdata_ms.ui.activity.MyWalletActivity
import com.ixvalor.iotdata_ms.ui.activity.OpenStoreWalletActivity
import com.ixvalor.iotdata_ms.ui.activity.WithdrawActivity
import com.ixvalor.iotdata_ms.ui.activity.WithdrawSuccActivity
import com.ixvalor.iotdata_ms.ui.openaccount.AccountChooseActivity
import com.ixvalor.iotdata_ms.ui.openaccount.AccountStatusActivity
import com.ixvalor.iotdata_ms.ui.openaccount.OpenAccountActivity
import com.ixvalor.iotdata_ms.ui.openaccount.UploadImgActivity
import com.lzy.imagepicker.bean.ImageItem
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Distribution, payment account and wallet. */
@RunWith(RobolectricTestRunner::class)
class WalletTest : JobTestSupport() {

    @Test
    fun distribution() {
        // the mall answers every call on one path; the token call reads token/error, the others the envelope's data
        route("mall/app/ewei_shopv2_api.php", """{"error":"0","token":"mall-1","data":{"agentname":"李四","levelname":"金牌分销",
            "member":{"applycount":2,"avatar":"","downcount":5,"nickname":"小张","ordercount0":3}}}""")
        // signedIn() runs before launchApp(), so the start takes the signed-in branch and the
        // splash goes on to the main screen.
        signedIn()
        // isAgent true, together with the C04015 entry under C04000, is what the work tab needs
        // before the test can find the "分销中心" row.
        route("api/users/v4/current", ok("""{"id":7,"name":"张三","isAgent":true,"current_user_store_role":{"store_id":"12","store_name":"一号店","merch_id":3},
            "permissions":[{"code":"C01000","name":"直播","data":[]},{"code":"C04000","name":"门店工具","data":[{"code":"C04015","name":"分销中心","scope":1}]}]}"""))
        launchApp()
        // The splash starts the next screen only after a delay, so the test polls for up to 500
        // ms.
        waitFor(Duration.ofMillis(500)) { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val main = followNextScreen()
        // The test switches tabs only after the user has loaded as an agent, so the work tab is
        // built for that user.
        waitFor { com.ixvalor.iotdata_ms.app.Constants.user.isAgent }
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navi_work
        waitFor { texts(main).contains("分销中心") }
        // the work tab fetches the mall token on its own call; the centre reads the mall with it
        waitFor { com.ixvalor.iotdata_ms.app.Constants.mallToken == "mall-1" }
        clickRow(main, "分销中心")
        waitFor { nextIs(DistributionCenterActivity::class.java) }
        val center = followNextScreen()
        waitFor { texts(center).containsAll(listOf("金牌分销", "小张", "推荐人：李四")) }
        // The centre's commission.index request carries the stored login token jwt-1 in its query,
        // besides the mall token that mall() checks in a header.
        val info = requests.last { it.path.contains("r=commission.index") }
        assertTrue(info.path.startsWith("/mall/app/ewei_shopv2_api.php?") && info.path.contains("token=jwt-1"))
        clickRow(center, "佣金明细")
        assertTrue(nextIs(CommissionListActivity::class.java))

        // each screen reads the mall (one path, told apart by r=) with the mall token; the answers follow the screens
        fun mall(r: String) = requests.last { it.path.contains("r=$r&") || it.path.endsWith("r=$r") }.also {
            assertTrue(it.path.startsWith("/mall/app/ewei_shopv2_api.php?") && it.getHeader("token") == "mall-1")
        }
        assertEquals("mall-1", com.ixvalor.iotdata_ms.app.Constants.mallToken)
        mall("commission.index")
        // Routing this answer before followNextScreen lets the commission list's loads read it
        // instead of the centre's answer.
        route("mall/app/ewei_shopv2_api.php", """{"error":"0","data":{"comtotal":12.5,"list":[{"commission":"3.00","createtime":"2026-12-01","id":"1",
            "level":"1","openid":"","ordersn":"SN001","nickname":"王五","avatar":"","status":"已付款"}]}}""")
        val commissions = followNextScreen()
        // comtotal 12.5 shows as "+12.5元", and the row's commission string "3.00" shows unchanged
        // as "+3.00".
        waitFor { texts(commissions).containsAll(listOf("预计佣金：+3.00", "累计佣金：+12.5元")) }
        // The first load sends an empty status. Selecting tab index 1 then sends status "0".
        assertEquals("", mall("commission.order.get_list").requestUrl.queryParameter("status"))
        shown(commissions.window.decorView, TabLayout::class.java).first().getTabAt(1)!!.select() // 待付款
        // The tab switch fetches asynchronously, so the test waits for a request with status "0"
        // before reading the latest one.
        waitFor { requests.any { it.path.contains("commission.order.get_list") && it.requestUrl.queryParameter("status") == "0" } }
        assertEquals("0", mall("commission.order.get_list").requestUrl.queryParameter("status"))

        // 钱包记录: the commission figures, then the withdrawal records and one record's orders
        route("mall/app/ewei_shopv2_api.php", """{"error":"0","data":{"member":{"commission_total":88.5,"commission_ok":20.0,"commission_pay":8.0}}}""")
        clickRow(center, "钱包记录")
        val money = followNextScreen()
        // The numbers 88.5, 20.0 and 8.0 are shown as they print as numbers. commission_ok and
        // commission_pay also get the 元 suffix.
        waitFor { texts(money).containsAll(listOf("88.5", "20.0元", "8.0元")) }
        mall("commission.withdraw")
        route("mall/app/ewei_shopv2_api.php", """{"error":"0","data":{"commissioncount":"20","list":[{"commission":"20.00","commission_pay":"0","dealtime":"2026-12-02","id":"9","statusstr":"待审核"}]}}""")
        money.findViewById<View>(R.id.tvWithDrawDetail).performClick()
        val withdrawals = followNextScreen()
        // The amount appears as 20.0, so it is shown as a parsed number, not as the raw string
        // from the answer.
        waitFor { texts(withdrawals).containsAll(listOf("2026-12-02", "待审核", "预计佣金：+20.0元")) }
        assertEquals("0", mall("commission.log.get_list").requestUrl.queryParameter("status"))
        route("mall/app/ewei_shopv2_api.php", """{"error":"0","data":[{"agentid":"1","id":"1","level":1,"price":"99.00","ordercommission":3.0,"orderpay":0.0,"ordersn":"SN001",
            "goods":[{"commission":3.0,"title":"春季T恤","thumb":"","level":"1","statusstr":"待审核"}]}]}""")
        clickRow(withdrawals, "2026-12-02")
        val detail = followNextScreen()
        // The detail line joins ordercommission 3.0 and orderpay 0.0, each followed by 元.
        waitFor { texts(detail).contains("申请佣金：3.0元 审核佣金：0.0元") }
        // The detail request carries the id 9 of the clicked withdrawal record.
        assertEquals("9", mall("commission.log.detail_list").requestUrl.queryParameter("id"))

        // 我的团队: the members below, the count from the answer's total
        route("mall/app/ewei_shopv2_api.php", """{"error":"0","total":1,"data":[{"nickname":"赵六","isagent":"0","createtime":"2026-11-01","moneycount":"150","ordercount":"3","avatar":""}]}""")
        clickRow(center, "我的团队")
        val team = followNextScreen()
        // moneycount "150" is shown unchanged as "消费:150元".
        waitFor { texts(team).containsAll(listOf("我的团队(1)", "赵六", "消费:150元")) }
        mall("commission.down.get_list")

        // 佣金排名: the overall ranking
        route("mall/app/ewei_shopv2_api.php", """{"error":"0","data":[{"nickname":"钱七","commission_total":"300.00","avatar":""}]}""")
        clickRow(center, "佣金排名")
        val rank = followNextScreen()
        waitFor { texts(rank).containsAll(listOf("累计佣金排名", "钱七")) }
        mall("commission.rank")
    }

    @Test
    fun paymentAccount() {
        // no account yet: the server says so, and the tile leads to choosing one
        route("pay/v1/api/user/hx/account_query", """{"result":"2002","message":"账户不存在"}""")
        // error is the number 0 here. In the distribution test it is the string "0", and both
        // answers are used to set the mall token.
        route("mall/app/ewei_shopv2_api.php", """{"error":0,"token":"mall-1","data":{"isOpen":true,"status":"2"}}""")
        route("pay/v1/api/user/hx/send_sms", ok("{}"))
        route("pay/v1/api/user/hx/account_register", ok("{}"))
        // workTab is given code-and-name pairs, and the names are then clicked as rows of the work
        // tab.
        val main = workTab("C04013" to "推广海报", "C04014" to "入驻商城")

        // the wallet tile, with no account to check, offers to open a store or a personal wallet
        waitFor { com.ixvalor.iotdata_ms.app.Constants.mallToken == "mall-1" }
        clickRow(main, "入驻商城")
        // The tile first shows a prompt. Confirming it reveals tvTips2 and the choice to open a
        // store wallet.
        waitFor { texts(main).contains("您尚未开户或开户信息未完善，请先完成后再操作") }
        clickText(main, "确定")
        waitFor { find(main.window.decorView) { it.id == R.id.tvTips2 } != null }
        clickText(main, "开通门店钱包")
        assertTrue(followNextScreen() is OpenStoreWalletActivity)

        // This tile queries the account before opening the chooser, which the assertion on
        // account_query checks.
        clickRow(main, "推广海报")
        waitFor { nextIs(AccountChooseActivity::class.java) }
        assertTrue(requestsTo("pay/v1/api/user/hx/account_query").isNotEmpty())
        val choose = followNextScreen()
        choose.findViewById<View>(R.id.cvPerson).performClick()
        val status = followNextScreen()
        assertTrue(status is AccountStatusActivity)
        assertTrue(texts(status).containsAll(listOf("身份证照片", "手持身份证照片")))

        // once the mall reads as open, the account row opens the personal form
        waitFor { status.findViewById<View>(R.id.accountStatus).performClick(); nextIs(OpenAccountActivity::class.java) }
        val open = followNextScreen()
        open.findViewById<EditText>(R.id.etPhone).setText("13800000000")
        open.findViewById<View>(R.id.tvGetCode).performClick()
        waitFor { lastToast() == "验证码发送成功" }
        // The SMS request sends the typed phone number as userMobile.
        assertEquals("13800000000", JSONObject(requestsTo("pay/v1/api/user/hx/send_sms")[0].body.readUtf8()).getString("userMobile"))
        open.findViewById<EditText>(R.id.etCode).setText("1234")
        open.findViewById<EditText>(R.id.etName).setText("张三")
        open.findViewById<EditText>(R.id.etCardNumber).setText("110101199001011234")
        // from now on the server knows the account
        route("pay/v1/api/user/hx/account_query", ok("""{"userType":"1","userInfo":{"userName":"张三","userMobile":"13800000000"}}"""))
        open.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor { lastToast() == "开户成功" }
        val sent = JSONObject(requestsTo("pay/v1/api/user/hx/account_register")[0].body.readUtf8())
        // The personal form sends userType "2" and the typed code as smsCode. The ID number goes
        // inside userInfo as certId.
        assertEquals(listOf("2", "1234"), listOf(sent.getString("userType"), sent.getString("smsCode")))
        assertEquals("110101199001011234", sent.getJSONObject("userInfo").getString("certId"))

        // the chooser closes; the form gives way to the end step, whose button ends the flow
        assertTrue(choose.isFinishing)
        // Idling the main looper runs the posts that follow success, so the form has switched to
        // its end step before its button is pressed again.
        shadowOf(Looper.getMainLooper()).idle()
        open.findViewById<View>(R.id.btnSubmit).performClick()
        assertTrue(open.isFinishing)

        // with the account open, the ID photos (both sides) go up from their own screen
        route("pay/v1/api/user/hx/upload_photocopy", ok("{}"))
        // This uses the same retry pattern as above. The row opens UploadImgActivity only once the
        // account is known.
        waitFor { status.findViewById<View>(R.id.cardStatus).performClick(); nextIs(UploadImgActivity::class.java) }
        val upload = followNextScreen()
        // A real 40×30 PNG is written, so the upload reads a file that exists.
        val photo = File(app.filesDir, "id.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // For each side, the click starts a picker for a result. The test answers it with request
        // code 1004 and an ImageItem that holds the photo's path under "extra_result_items".
        for (side in listOf(R.id.ivLicense, R.id.ivLicense2)) {
            upload.findViewById<View>(side).performClick()
            val pick = shadowOf(upload).nextStartedActivityForResult
            shadowOf(upload).receiveResult(pick.intent, 1004, Intent().putExtra("extra_result_items", arrayListOf(ImageItem().apply { path = photo.path })))
            // The next side is picked only after the latest dialog has closed.
            waitFor { !ShadowDialog.getLatestDialog().isShowing }
        }
        upload.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor { nextIs(OpenAccountActivity::class.java) }
        val copy = JSONObject(requestsTo("pay/v1/api/user/hx/upload_photocopy")[0].body.readUtf8())
        // copyType must be "1", and certInfo must carry both identityFront and identityContrary as
        // non-empty values.
        assertEquals("1", copy.getString("copyType"))
        val cert = copy.getJSONObject("certInfo")
        assertTrue(cert.getString("identityFront").isNotEmpty() && cert.getString("identityContrary").isNotEmpty())
        assertTrue(upload.isFinishing)
    }

    @Test
    fun businessAccountAsksForItsBank() {
        // the business form goes out only once its bank is picked, and sends the picked bank
        route("pay/v1/api/user/hx/account_register", ok("{}"))
        storeUser()
        // The "type" extra 2 opens the business form directly, and storeUser() sets up the user
        // first.
        val open = start(Intent(app, OpenAccountActivity::class.java).putExtra("type", 2))
        shadowOf(Looper.getMainLooper()).idle()
        // Every text field gets the same value, so only the bank choice is left empty when next is
        // pressed.
        for (id in listOf(R.id.etUserName, R.id.etPhone, R.id.etCode, R.id.etName, R.id.etBusinessNumber, R.id.etCorpAddress, R.id.etRegAddress,
                R.id.etCorpPhone, R.id.etCorpBusiness, R.id.etCorpUserName, R.id.etCorpUserPhone, R.id.etCorpUserNumber, R.id.etBankName, R.id.tvBankAccount))
            open.findViewById<TextView>(id).text = "13800000000"
        // Each date picker is confirmed without changing its selection.
        for (id in listOf(R.id.tvCorpStart, R.id.tvCardStart)) {
            open.findViewById<View>(id).performClick()
            clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        }
        for (id in listOf(R.id.ctCorpForever, R.id.ctCardForever)) open.findViewById<CompoundButton>(id).isChecked = true
        open.findViewById<View>(R.id.btnNextStep).performClick()
        // The missing bank is refused with a toast and sends no request.
        assertEquals("请选择开户银行", lastToast())
        assertTrue(requestsTo("pay/v1/api/user/hx/account_register").isEmpty())

        open.findViewById<View>(R.id.tvBankType).performClick()
        // The bank picker is confirmed as it comes up. The bankId "1100" it sends is checked
        // below.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        open.findViewById<View>(R.id.btnNextStep).performClick()
        waitFor { lastToast() == "开户成功" }
        val sent = JSONObject(requestsTo("pay/v1/api/user/hx/account_register")[0].body.readUtf8()).getJSONObject("businessInfo")
        assertEquals(listOf("1100", "20991231"), listOf(sent.getString("bankId"), sent.getString("licenseEndDate")))
    }

    @Test
    fun wallet() {
        route("mall/app/ewei_shopv2_api.php", """{"error":0,"token":"mall-1"}""")
        route("pay/v1/api/user/hx/check_account", ok("""{"user_type":"1"}"""))
        route("pay/v1/api/user/hx/balance_query", ok("""{"acctBal":"120.50","avlbBal":"100.00","trxCcyCd":"156"}"""))
        // The empty card list makes the bank screen show its add button, which the test waits for.
        route("pay/v1/api/user/hx/bankcard_query", ok("""{"bankList":[]}"""))
        route("pay/v1/api/user/hx/add_bankcard", ok("{}"))
        route("pay/v1/api/user/hx/withdraw", ok("{}"))
        val main = workTab("C04014" to "入驻商城")
        waitFor { requestsTo("mall/app/ewei_shopv2_api.php").isNotEmpty() }
        // The tile is clicked only after the mall token has been set from this route.
        waitFor { com.ixvalor.iotdata_ms.app.Constants.mallToken == "mall-1" }

        // the tile checks the account, then opens the wallet with its balance
        clickRow(main, "入驻商城")
        waitFor { nextIs(MyWalletActivity::class.java) }
        val wallet = followNextScreen()
        // acctBal and avlbBal are shown with a ￥ prefix, as 120.50 and 100.00.
        waitFor { texts(wallet).containsAll(listOf("￥120.50", "￥100.00")) }

        // withdraw: choose a card, which first has to be bound
        wallet.findViewById<View>(R.id.tvWithdraw).performClick()
        val withdraw = followNextScreen() as WithdrawActivity
        withdraw.findViewById<View>(R.id.cvBank).performClick()
        // The picker Intent is peeked before followNextScreen takes it, so it can be passed back
        // to receiveResult later.
        val pickIntent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
        val cards = followNextScreen() as BankCardActivity
        waitFor { cards.findViewById<View>(R.id.btnAddBankCard).visibility == View.VISIBLE }
        cards.findViewById<View>(R.id.btnAddBankCard).performClick()
        val bind = followNextScreen() as BindCardActivity

        // a card without a name is refused before any request
        bind.findViewById<EditText>(R.id.etBankCard).setText("6222000012345678")
        bind.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals("请输入名称", lastToast())
        assertTrue(requestsTo("pay/v1/api/user/hx/add_bankcard").isEmpty())

        // The card list is re-routed before binding, so the reload after binding returns the new
        // card, with cardId 749.
        route("pay/v1/api/user/hx/bankcard_query", ok("""{"bankList":[{"bankAcctName":"张三","bankId":"1100","cardId":"749","cardNo":"6222000012345678","isWithdrawCard":"N"}]}"""))
        bind.findViewById<EditText>(R.id.etName).setText("张三")
        // rbBankCardP makes the form send bankAcctType "P".
        bind.findViewById<View>(R.id.rbBankCardP).performClick()
        bind.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor { bind.isFinishing }
        val added = JSONObject(requestsTo("pay/v1/api/user/hx/add_bankcard")[0].body.readUtf8())
        assertEquals("张三", added.getString("bankAcctName"))
        assertEquals("6222000012345678", added.getString("cardNo"))
        assertEquals("P", added.getString("bankAcctType"))
        assertEquals("绑卡成功", lastToast())

        // the list reloads with the new card; picking it hands it back to the withdrawal
        waitFor { texts(cards).contains("6222000012345678") }
        clickRow(cards, "6222000012345678")
        assertTrue(cards.isFinishing)
        // The card screen finishes with result code 2222 as it stands. Its result Intent is then
        // passed to the withdrawal screen by hand.
        assertEquals(2222, shadowOf(cards).resultCode)
        shadowOf(withdraw).receiveResult(pickIntent, shadowOf(cards).resultCode, shadowOf(cards).resultIntent)
        // The label pairs a bank name with the last four digits of cardNo 6222000012345678.
        assertEquals("工商银行(5678)", withdraw.findViewById<TextView>(R.id.tvBankCard).text.toString())

        // more than the available balance is refused; an allowed amount is confirmed, then sent
        withdraw.findViewById<EditText>(R.id.etMoney).setText("150")
        withdraw.findViewById<View>(R.id.btnSubmit).performClick()
        // 150 is more than avlbBal 100.00 and is refused. 50 then passes.
        assertEquals("超出可提现的最大金额", lastToast())
        withdraw.findViewById<EditText>(R.id.etMoney).setText("50")
        withdraw.findViewById<View>(R.id.btnSubmit).performClick()
        // check_account's user_type "1" makes a business (对公) account, whose fee is 10
        waitFor { texts(withdraw).contains("￥50.00") }
        assertTrue(texts(withdraw).contains("￥10.00"))
        // The confirm button is found through the window's decor view, which holds the
        // confirmation views.
        withdraw.window.decorView.findViewById<View>(R.id.confirm).performClick()
        waitFor { nextIs(WithdrawSuccActivity::class.java) }
        val sent = JSONObject(requestsTo("pay/v1/api/user/hx/withdraw")[0].body.readUtf8())
        assertEquals("749", sent.getString("cardId"))
        // trxAmt is sent as typed, "50". The success screen shows the same amount as ￥50.0.
        assertEquals("50", sent.getString("trxAmt"))
        val done = followNextScreen()
        assertTrue(texts(done).containsAll(listOf("￥50.0", "工商银行(5678)")))
    }
}
