/*
 * Drives whole account journeys through real activities under Robolectric: opening the app with a
 * stored session, password and code login, password reset, opening from a notification, switching
 * store, logout and the mine tab's screens. Each test scripts the answers it needs with route
 * before the screen that asks, acts on views by id or text, then waits for the request, toast or
 * next started activity and reads the sent body back as JSON text. Session state lives in
 * Constants and SpUtils, so journeys that begin signed in call signedIn first and check both
 * places after login, switching or logout.
 */
package com.ixvalor.iotdata_ms.jobs

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixvalor.iotdata_ms.JobTestSupport
import com.ixvalor.iotdata_ms.MainActivity
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.push.MessageNotification
import com.ixvalor.iotdata_ms.push.PushMessageContent
import com.ixvalor.iotdata_ms.push.ThirdPushTokenMgr
import com.ixvalor.iotdata_ms.ui.activity.ChatActivity
import com.ixvalor.iotdata_ms.ui.activity.CheckPhoneActivity
import com.ixvalor.iotdata_ms.ui.activity.CompleteUserActivity
import com.ixvalor.iotdata_ms.ui.activity.CreateStoreActivity
import com.ixvalor.iotdata_ms.ui.activity.FinishRegisterActivity
import com.ixvalor.iotdata_ms.ui.activity.LoginActivity
import com.ixvalor.iotdata_ms.ui.activity.PswLoginActivity
import com.ixvalor.iotdata_ms.ui.activity.ResetPasswordActivity
import com.ixvalor.iotdata_ms.ui.activity.SettingActivity
import com.lxj.xpopup.impl.ConfirmPopupView
import com.ixvalor.iotdata_ms.ui.activity.SplashActivity
import com.ixvalor.iotdata_ms.ui.activity.SubStoreActivity
import com.ixvalor.iotdata_ms.ui.dialog.NoticeCenterPopup
import com.ixvalor.iotdata_ms.ui.dialog.PrivacyCenterPopup
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.SpUtils
import com.tencent.imcloud.ImCloud
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.widget.NumberPicker
import java.time.Duration
import com.ixvalor.iotdata_ms.ui.activity.AboutActivity
import com.ixvalor.iotdata_ms.ui.activity.AccountManageActivity
import com.ixvalor.iotdata_ms.ui.activity.ChangePswActivity
import com.ixvalor.iotdata_ms.ui.activity.CustomerServiceActivity
import com.ixvalor.iotdata_ms.ui.activity.RemindMessageActivity
import com.ixvalor.iotdata_ms.ui.activity.SimpleWebActivity
import com.ixvalor.iotdata_ms.ui.activity.UserInfoActivity
import com.lxj.xpopup.impl.InputConfirmPopupView
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import android.widget.Switch
import java.io.File

/** Open the app, sign in, the account and the current store. */
@RunWith(RobolectricTestRunner::class)
class AccountTest : JobTestSupport() {

    /** The first view of [type] on [activity]'s window, popups included. */
    private fun <V : View> find(activity: Activity, type: Class<V>): V? {
        // Depth-first, parent before children, so the first match in layout order wins.
        fun walk(v: View): View? {
            if (type.isInstance(v)) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))?.let { return it }
            return null
        }
        // Starting at the decor view rather than the content view also covers popups added on top
        // of the window's content.
        return walk(activity.window.decorView)?.let { type.cast(it) }
    }

    /**
     * peek leaves the intent queued, unlike nextStartedActivity, so waitFor can poll it repeatedly
     * without consuming it.
     */
    private fun nextStarted(): Intent? = shadowOf(app).peekNextStartedActivity()

    /** PswLoginActivity as SplashActivity opens it when nobody is signed in. */
    private fun passwordLogin(): Activity =
        start(Intent(app, PswLoginActivity::class.java).putExtra("isNeedRestart", false))

    @Test
    fun openTheAppAndResumeTheSession() {
        signedIn()
        // Notifications are off so the notice popup checked at the end of the test shows.
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        // Each flag starts opposite to what the assertions below expect, so each assertion shows
        // the user answer changed it.
        Constants.canLive = false
        Constants.canUpload = true
        Constants.canUploadMaterial = false
        // Three permission entries with scopes 1, 0 and 2; the assertions below read back which
        // flags they turn on.
        route("api/users/v4/current", ok("""{"id":7,"name":"张三","head_image":"h7.png",
            "current_user_store_role":{"store_id":"12","store_name":"一号店"},
            "permissions":[{"code":"C01000","data":[{"code":"C01001","scope":1},{"code":"C01003","scope":0},{"code":"C01002","scope":2}]}]}"""))
        // The IM signature answer, asked for once the user is known.
        route("api/cms/out/tcStream/genUserSigV2", ok("""{"userSig":"sig-u7","appId":"1400000001"}"""))
        // SplashActivity with a stored login opens MainActivity without extras (start path: StartPathTest)
        val main = start(Intent(app, MainActivity::class.java))

        // the server's user and the flags its permissions grant
        waitFor { requestsTo("genUserSigV2").isNotEmpty() }
        assertEquals(7, Constants.user.id)
        assertTrue(Constants.canLive)
        assertFalse(Constants.canUpload)
        assertTrue(Constants.canUploadMaterial)
        assertTrue(SpUtils.getInstance().getString("loginUser").contains("张三"))
        // the IM login asks the signature for the user and logs in as "u<id>" with it
        assertEquals("userId=u7", requestsTo("genUserSigV2")[0].body.readUtf8())
        waitFor { ImCloud.get().isLoggedIn("u7") }
        waitFor(Duration.ofMillis(200)) { true }
        // the push services of this device yield no token to hand on
        assertTrue(ThirdPushTokenMgr.getInstance().thirdPushToken.isNullOrEmpty())
        // notifications are off: the notice popup asks to open them
        val notice = find(main, NoticeCenterPopup::class.java)
        // The message names the missing popup when the test fails.
        assertTrue("no notice popup", notice != null && notice.isShown)
        notice!!.findViewById<View>(R.id.btnCancel).performClick()
        // Cancel dismisses it; != true also accepts find returning null once the view is detached.
        waitFor { find(main, NoticeCenterPopup::class.java)?.isShown != true }
    }

    @Test
    fun passwordLoginWithPrivacyConsent() {
        val login = passwordLogin()
        // first run: the privacy popup; agreeing ticks the consent and is remembered
        waitFor { find(login, PrivacyCenterPopup::class.java)?.isShown == true }
        find(login, PrivacyCenterPopup::class.java)!!.findViewById<View>(R.id.btnSubmit).performClick()
        // Agreeing also ticks the consent box, so this login needs no extra click on it.
        assertTrue(login.findViewById<CheckBox>(R.id.cbCheck).isChecked)
        // Consent is stored, so later screens open without the privacy popup.
        assertTrue(CommonUtils.isShowFirstTips())

        val phone = login.findViewById<EditText>(R.id.etName)
        val password = login.findViewById<EditText>(R.id.etPassword)
        val button = login.findViewById<View>(R.id.btnLogin)
        // Empty fields are refused locally, phone first, then password.
        button.performClick()
        assertEquals("请输入手机号", lastToast())
        phone.setText("13800000000")
        button.performClick()
        assertEquals("请输入密码", lastToast())
        // Neither refusal reached the server.
        assertTrue(requestsTo("api/account/v4/login").isEmpty())

        // result 1 is a refusal: no screen is started and the login screen stays.
        route("api/account/v4/login", """{"result":1,"message":"账号或密码错误"}""")
        password.setText("wrong")
        button.performClick()
        waitFor { requestsTo("api/account/v4/login").isNotEmpty() }
        waitFor(Duration.ofMillis(200)) { true }
        assertNull(nextStarted())
        assertFalse(login.isFinishing)

        route("api/account/v4/login", """{"result":0,"message":"ok","data":{"jwt":"jwt-9","user":{"id":9}}}""")
        // Surrounding spaces are trimmed: the sent password is "secret".
        password.setText(" secret ")
        button.performClick()
        waitFor { nextStarted() != null }
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        val sent = requestsTo("api/account/v4/login").last().body.readUtf8()
        // The phone number goes in the email field, with login_type 0 for password login.
        assertTrue(sent, sent.contains("\"email\":\"13800000000\"") && sent.contains("\"password\":\"secret\"") && sent.contains("\"login_type\":0"))
        // The new jwt is kept both in memory and in storage.
        assertEquals("jwt-9", Constants.token)
        assertEquals("jwt-9", SpUtils.getInstance().getString("token"))
        assertTrue(login.isFinishing)
    }

    @Test
    fun smsCodeLogin() {
        // Marks consent as given, so no privacy popup covers the screens below.
        CommonUtils.setShowFirstTips(true)
        passwordLogin().findViewById<View>(R.id.tvCodeLogin).performClick()
        val login = followNextScreen()
        assertTrue(login is LoginActivity)
        route("api/sms/verifycode", """{"result":0,"message":"ok"}""")
        login.findViewById<EditText>(R.id.etName).setText("13900000000")
        val getCode = login.findViewById<TextView>(R.id.tvGetCode)
        getCode.performClick()
        waitFor { requestsTo("api/sms/verifycode").isNotEmpty() }
        // The phone goes out as the mobile query parameter.
        assertEquals("/api/sms/verifycode?mobile=13900000000", requestsTo("api/sms/verifycode")[0].path)
        // the countdown keeps the button off while it runs
        waitFor { getCode.text.endsWith("秒") }
        // While the countdown text ends in its seconds suffix, the button is not clickable.
        assertFalse(getCode.isClickable)

        // Ticking the consent box is part of a valid code login here.
        login.findViewById<CheckBox>(R.id.cbCheck).performClick()
        login.findViewById<EditText>(R.id.etCode).setText("4321")
        // login_action 0 leads straight to MainActivity; finishANewAccount uses 10 to reach the
        // completion screen instead.
        route("api/account/v4/login", """{"result":0,"message":"ok","data":{"jwt":"jwt-3","user":{"id":3,"login_action":0}}}""")
        login.findViewById<View>(R.id.btnLogin).performClick()
        waitFor { nextStarted() != null }
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
        val sent = requestsTo("api/account/v4/login")[0].body.readUtf8()
        // login_type 1 with phone and verification_code marks a code login.
        assertTrue(sent, sent.contains("\"login_type\":1") && sent.contains("\"phone\":\"13900000000\"") && sent.contains("\"verification_code\":\"4321\""))
        assertEquals("jwt-3", SpUtils.getInstance().getString("token"))
    }

    @Test
    fun resetAForgottenPassword() {
        CommonUtils.setShowFirstTips(true)
        passwordLogin().findViewById<View>(R.id.tvForget).performClick()
        val check = followNextScreen()
        assertTrue(check is CheckPhoneActivity)
        route("api/sms/verifycode", """{"result":0,"message":"ok"}""")
        // The first verification answer is a refusal; the route is replaced after that try.
        route("api/sms/verification", """{"result":1,"message":"验证码错误"}""")
        check.findViewById<EditText>(R.id.etPhone).setText("13700000000")
        check.findViewById<View>(R.id.tvGetCode).performClick()
        waitFor { requestsTo("api/sms/verifycode").isNotEmpty() }
        // a wrong code is refused with the server's word, and the screen stays for another try
        check.findViewById<EditText>(R.id.etCode).setText("5679")
        check.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor { lastToast() == "验证码错误" }
        assertFalse(check.isFinishing)
        // The second answer accepts the corrected code.
        route("api/sms/verification", """{"result":0,"message":"ok"}""")
        check.findViewById<EditText>(R.id.etCode).setText("5678")
        check.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor { nextStarted() != null }
        // Index 1 is the second verification request, the one carrying the right code.
        val verified = requestsTo("api/sms/verification")[1].body.readUtf8()
        assertTrue(verified, verified.contains("\"mobile\":\"13700000000\"") && verified.contains("\"verifycode\":\"5678\""))

        val reset = followNextScreen()
        assertTrue(reset is ResetPasswordActivity)
        reset.findViewById<EditText>(R.id.etPassword).setText("new-pass")
        // The confirmation differs by one character; the mismatch is caught before any request.
        reset.findViewById<EditText>(R.id.etConfirm).setText("new-pas")
        reset.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals("两次密码不一致", lastToast())
        assertTrue(requestsTo("api/account/v1/password/set").isEmpty())

        route("api/account/v1/password/set", """{"result":0,"message":"ok"}""")
        reset.findViewById<EditText>(R.id.etConfirm).setText("new-pass")
        reset.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor { requestsTo("api/account/v1/password/set").isNotEmpty() }
        val sent = requestsTo("api/account/v1/password/set")[0].body.readUtf8()
        // The reset sends the phone and the code verified on the check screen, handed over to this
        // one.
        assertTrue(sent, sent.contains("\"phone\":\"13700000000\"") && sent.contains("\"verification_code\":\"5678\"") && sent.contains("\"password\":\"new-pass\""))
    }

    @Test
    fun openTheAppFromAPushNotification() {
        // MessageNotification keeps its first context for the process, which outlives one test here
        MessageNotification::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        signedIn()
        route("api/users/v4/current", ok("""{"id":7,"name":"张三","current_user_store_role":{"store_id":"12","store_name":"一号店"},"permissions":[]}"""))
        // a vendor push hands SplashActivity the message as its "ext" payload
        start(Intent(app, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("ext", """{"id":5,"nickName":"李四","headPic":"h5.png","msgType":1}"""))
        waitFor(Duration.ofMillis(500)) { nextStarted() != null }
        val main = followNextScreen()
        assertTrue(main is MainActivity)
        waitFor { nextStarted() != null }
        // The ext payload becomes a ChatActivity start with id as memberId and nickName as
        // userName.
        val chat = shadowOf(app).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(5, chat.getIntExtra("memberId", -1))
        assertEquals("李四", chat.getStringExtra("userName"))
        // MainActivity also checks its third tab (index 2).
        assertTrue(main.findViewById<BottomNavigationView>(R.id.navigation).menu.getItem(2).isChecked)

        // the app's own notification of a store message opens SplashActivity, which routes it to the work tab
        MessageNotification.getInstance(app).getNotification(3, PushMessageContent(0, "", "", "门店消息", "有新的门店申请"))
        // Exactly one notification must be posted, since its content intent is read back below.
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(1, shown.size)
        // The shadow exposes the intent inside the PendingIntent, which is then started like a
        // real tap.
        val opened = shadowOf(shown[0].contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, opened.component!!.className)
        start(opened)
        waitFor(Duration.ofMillis(500)) { nextStarted() != null }
        val main2 = followNextScreen()
        assertTrue(main2 is MainActivity)
        waitFor { nextStarted() != null }
        // The store message routes to SubStoreActivity, with the second tab (index 1) checked.
        assertEquals(SubStoreActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(main2.findViewById<BottomNavigationView>(R.id.navigation).menu.getItem(1).isChecked)
        // the vendor push services are declared to the system
        val services = app.packageManager.getPackageInfo(app.packageName, android.content.pm.PackageManager.GET_SERVICES or android.content.pm.PackageManager.GET_RECEIVERS)
        val names = (services.services.orEmpty().map { it.name } + services.receivers.orEmpty().map { it.name })
        assertTrue(names.toString(), names.containsAll(listOf("com.ixvalor.iotdata_ms.push.HuaweiPushMessageService",
            "com.ixvalor.iotdata_ms.push.XiaomiPushMessageService", "com.ixvalor.iotdata_ms.push.VivoPushMessageService",
            "com.ixvalor.iotdata_ms.push.OppoPushMessageService")))
    }

    @Test
    fun switchTheCurrentStore() {
        signedIn()
        // The two user answers differ only in store name and id.
        fun user(store: String, storeId: Int) = ok("""{"id":7,"name":"张三",
            "current_user_store_role":{"store_id":"$storeId","store_name":"$store"},
            "permissions":[{"code":"C01000","data":[]},
                {"code":"C05000","name":"门店管理","data":[{"code":"C05001","name":"门店信息","scope":1}]}]}""")
        route("api/users/v4/current", user("一号店", 12))
        route("api/users/v3/stores", ok("""[{"id":12,"name":"一号店"},{"id":13,"name":"二号店"}]"""))
        route("api/account/v4/switchRole", ok("{}"))
        // SplashActivity with a stored login opens MainActivity without extras (start path: StartPathTest)
        val main = start(Intent(app, MainActivity::class.java))
        waitFor { Constants.user.id == 7 }
        // Selecting the work tab is what sends the store list request awaited next.
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navi_work
        waitFor { requestsTo("api/users/v3/stores").isNotEmpty() }
        // the store section of the work tab names the current store; a tap opens the picker
        var more: View? = null
        // The assignment inside the lambda keeps the found view for the click below; the lambda's
        // last expression is the condition.
        waitFor { more = find(main.window.decorView) { it.id == R.id.tvMore && (it as TextView).text == "一号店" }; more != null }
        // the picker lists the stores getStores answered; give their answer time to arrive
        val settled = System.currentTimeMillis() + 1500
        // waitFor polls until the clock passes settled, a fixed 1.5 s pause.
        waitFor { System.currentTimeMillis() > settled }
        more!!.performClick()
        val picker = ShadowDialog.getLatestDialog()
        assertTrue(picker.isShowing)
        // The picker's wheel shows the store names in the order the list answer gave them.
        val wheel = find(picker.window!!.decorView) { it is NumberPicker } as NumberPicker
        assertEquals(listOf("一号店", "二号店"), wheel.displayedValues.toList())
        // Index 1 picks the second store, id 13.
        wheel.value = 1
        // The user answer is replaced before confirming, so the reload after the switch brings the
        // new store.
        route("api/users/v4/current", user("二号店", 13))
        find(picker.window!!.decorView) { it is TextView && it.text == "确定" }!!.performClick()
        // the switch goes out for the picked store, and the user reloads with it
        waitFor { requestsTo("api/account/v4/switchRole").isNotEmpty() }
        val sent = requestsTo("api/account/v4/switchRole")[0].body.readUtf8()
        // The switch sends the picked store_id 13 with role_type 1.
        assertTrue(sent, sent.contains("\"store_id\":13") && sent.contains("\"role_type\":1"))
        waitFor { Constants.user.current_user_store_role.store_name == "二号店" }
        // The stored user copy follows the switch too.
        assertTrue(SpUtils.getInstance().getString("loginUser").contains("二号店"))
        waitFor { find(main.window.decorView) { it.id == R.id.tvMore && (it as TextView).text == "二号店" } != null }
    }

    @Test
    fun aSessionWhoseUserIsGoneGoesBackToPasswordLogin() {
        signedIn()
        // A null user answer ends the session start: password login opens and no IM signature is
        // asked for.
        route("api/users/v4/current", ok("null"))
        start(Intent(app, MainActivity::class.java))
        waitFor { nextStarted() != null }
        assertEquals(PswLoginActivity::class.java.name, nextStarted()!!.component!!.className)
        assertTrue(requestsTo("genUserSigV2").isEmpty())
    }

    @Test
    fun refusingThePrivacyTermsLeavesTheApp() {
        val login = passwordLogin()
        waitFor { find(login, PrivacyCenterPopup::class.java)?.isShown == true }
        find(login, PrivacyCenterPopup::class.java)!!.findViewById<View>(R.id.btnCancel).performClick()
        // Declining finishes the login screen and leaves consent unset.
        assertTrue(login.isFinishing)
        assertFalse(CommonUtils.isShowFirstTips())
    }

    @Test
    fun finishANewAccount() {
        CommonUtils.setShowFirstTips(true)
        passwordLogin().findViewById<View>(R.id.tvRegister).performClick()
        val login = followNextScreen()
        assertTrue(login is LoginActivity)
        login.findViewById<EditText>(R.id.etName).setText("13600000000")
        login.findViewById<EditText>(R.id.etCode).setText("1111")
        login.findViewById<CheckBox>(R.id.cbCheck).performClick()
        // a new account: the server asks for the user to be completed
        route("api/account/v4/login", """{"result":0,"message":"ok","data":{"jwt":"jwt-4","user":{"id":4,"login_action":10}}}""")
        login.findViewById<View>(R.id.btnLogin).performClick()
        waitFor { nextStarted() != null }
        val complete = followNextScreen()
        assertTrue(complete is CompleteUserActivity)
        complete.findViewById<View>(R.id.btnSubmit).performClick()
        // Submitting without a head image is refused locally; tvSkip below moves on without one.
        assertEquals("请设置头像", lastToast())

        route("api/users/v4/current", ok("""{"id":4,"name":"新用户","permissions":[]}"""))
        complete.findViewById<View>(R.id.tvSkip).performClick()
        val finish = followNextScreen()
        assertTrue(finish is FinishRegisterActivity)
        // the finished account's user is loaded with the new token
        waitFor { Constants.user.id == 4 }
        // The user request carries the new jwt-4 in its query.
        assertEquals("/api/users/v4/current?token=jwt-4", requestsTo("api/users/v4/current")[0].path)
        finish.findViewById<View>(R.id.btnCreate).performClick()
        val create = shadowOf(app).nextStartedActivity
        assertEquals(CreateStoreActivity::class.java.name, create.component!!.className)
        // The create button starts CreateStoreActivity with type 1, and next goes to MainActivity.
        assertEquals(1, create.getIntExtra("type", -1))
        finish.findViewById<View>(R.id.btnNext).performClick()
        assertEquals(MainActivity::class.java.name, nextStarted()!!.component!!.className)
    }

    @Test
    fun logoutFromTheSettings() {
        signedIn()
        // A nonzero id lets the assertion below show that logout reset it to 0.
        Constants.user.id = 6
        route("api/account/v1/logout", ok("\"\""))
        // SettingActivity as SettingActivity.start opens it from the mine tab
        val settings = start(Intent(app, SettingActivity::class.java))
        settings.findViewById<View>(R.id.log_out).performClick()
        waitFor { find(settings, ConfirmPopupView::class.java)?.isShown == true }
        val confirm = find(settings, ConfirmPopupView::class.java)!!
        assertTrue(texts(confirm).contains("确定要退出吗?"))
        // Confirming ends the session locally at once: the login screen and cleared state are
        // asserted before the logout request is awaited.
        find(confirm) { it is TextView && it.text == "确定" }!!.performClick()
        // the session is gone here and on the server, and the login screen opens
        assertEquals(PswLoginActivity::class.java.name, nextStarted()!!.component!!.className)
        assertEquals("", Constants.token)
        assertEquals(0, Constants.user.id)
        assertFalse(CommonUtils.isLogin())
        waitFor { requestsTo("api/account/v1/logout").isNotEmpty() }
    }

    /** The main screen on its mine tab, for the user the server answers. */
    private fun mineTab(): MainActivity {
        signedIn()
        route("api/users/v4/current", ok("""{"id":7,"name":"张三","phone":"13800000000","head_image":"",
            "current_user_store_role":{"store_id":"12","store_name":"一号店"},"permissions":[]}"""))
        // SplashActivity with a stored login opens MainActivity without extras (start path: StartPathTest)
        val main = start(Intent(app, MainActivity::class.java)) as MainActivity
        waitFor { Constants.user.id == 7 }
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navi_mine
        // Waiting for a mine-tab text shows the tab's content has been laid out.
        waitFor { texts(main).contains("我的钱包") }
        return main
    }

    @Test
    fun profileNameAndHeadImage() {
        val main = mineTab()
        main.findViewById<View>(R.id.info_layout).performClick()
        val info = followNextScreen()
        assertTrue(info is UserInfoActivity)
        waitFor { texts(info).containsAll(listOf("姓名", "张三")) }

        // the name through the input popup
        route("api/users/v2/7", ok("\"\""))
        clickRow(info, "姓名")
        val input = find(info.window.decorView) { it is InputConfirmPopupView } as InputConfirmPopupView
        input.editText.setText("张小三")
        clickText(input, "确定")
        waitFor { requestsTo("api/users/v2/7").isNotEmpty() }
        assertEquals("PUT", requestsTo("api/users/v2/7")[0].method)
        assertEquals("""{"name":"张小三"}""", requestsTo("api/users/v2/7")[0].body.readUtf8())
        // The info screen shows the new name after the answer.
        waitFor { texts(info).contains("张小三") }
        // the mine tab hears of it
        waitFor { main.findViewById<TextView>(R.id.username).text == "张小三" }

        // the head image: the picker's pick goes to OSS, then its address to the server
        route("api/oss/v2/upload/policy", """{"accessid":"a1","policy":"p1","signature":"s1","host":"${server.url("/oss").toString().trimEnd('/')}","dir":"head/7.png"}""")
        route("api/account/v1/updateImage", ok("\"\""))
        // Answers the upload, which arrives at the server's root path.
        route("/", "{}")
        clickRow(info, "头像")
        val pick = shadowOf(info).nextStartedActivityForResult
        // The picker is started for a result with request code 188.
        assertEquals(188, pick.requestCode)
        // 64 bytes of content give the upload a real file part named head.png.
        val file = File(app.cacheDir, "head.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // PictureSelector.putIntentResult packs the chosen media as the picker returns it; path
        // and compressPath both point at the file.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = file.path; compressPath = file.path })))
        waitFor { requestsTo("api/account/v1/updateImage").isNotEmpty() }
        val url = server.url("/oss/").toString() + "head/7.png"
        val upload = requests.first { it.path == "/" }
        assertEquals("POST", upload.method)
        assertTrue(upload.body.readUtf8().contains("head.png"))
        val changed = requestsTo("api/account/v1/updateImage")[0].requestUrl
        // guideId carries the user id and headImage the full uploaded address.
        assertEquals("7", changed.queryParameter("guideId"))
        assertEquals(url, changed.queryParameter("headImage"))
        waitFor { Constants.user.head_image == url }
        // Memory and storage both hold the new address.
        assertTrue(SpUtils.getInstance().getString("loginUser").contains(url))
    }

    @Test
    fun passwordSettingsServiceAndHelp() {
        val main = mineTab()
        // the version row asks the upgrade service, which finds no update here
        clickRow(main, "版本更新")
        assertNull(nextStarted())
        clickRow(main, "帮助中心")
        val help = shadowOf(app).nextStartedActivity
        assertEquals(SimpleWebActivity::class.java.name, help.component!!.className)
        assertEquals("帮助中心", help.getStringExtra("title"))
        // The help page address is the base URL plus a fixed path, so it follows the scripted
        // server.
        assertEquals(server.url("/").toString() + "common/apphelps/html/index.html", help.getStringExtra("url"))

        // customer service: its code, to save to the album
        clickRow(main, "联系客服")
        val service = followNextScreen()
        assertTrue(service is CustomerServiceActivity)
        // The save button for the code is showing.
        assertTrue(service.findViewById<View>(R.id.btnSave).isShown)

        clickRow(main, "设置")
        val settings = followNextScreen()
        assertTrue(settings is SettingActivity)
        clickText(settings, "账号与安全")
        val account = followNextScreen()
        assertTrue(account is AccountManageActivity)
        // The account screen shows the phone from the user answer.
        assertTrue(texts(account).contains("13800000000"))
        clickText(account, "修改密码")
        val psw = followNextScreen()
        assertTrue(psw is ChangePswActivity)
        psw.findViewById<EditText>(R.id.old_psw).setText("old-1")
        psw.findViewById<EditText>(R.id.new_psw).setText("new-2")
        psw.findViewById<EditText>(R.id.comfirm_psw).setText("new-3")
        clickText(psw, "保存")
        // The mismatch is refused locally and no request is sent.
        assertEquals("两次输入的密码不一致", lastToast())
        assertTrue(requestsTo("api/account/v1/password/update").isEmpty())
        route("api/account/v1/password/update", ok("\"\""))
        psw.findViewById<EditText>(R.id.comfirm_psw).setText("new-2")
        clickText(psw, "保存")
        waitFor { psw.isFinishing }
        val sent = requestsTo("api/account/v1/password/update")[0].body.readUtf8()
        // After the correction confirm_password equals new_password.
        assertTrue(sent, sent.contains("\"old_password\":\"old-1\"") && sent.contains("\"new_password\":\"new-2\"") && sent.contains("\"confirm_password\":\"new-2\""))

        // reminders: switching on with notifications off asks to open them and stays off
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        clickText(settings, "消息提醒")
        val remind = followNextScreen()
        assertTrue(remind is RemindMessageActivity)
        val toggle = remind.findViewById<Switch>(R.id.message_toggle)
        // The toggle stays off while the dialog asks to open notifications.
        toggle.performClick()
        waitFor { texts(remind).contains("没有打开通知权限,是否到设置中打开?") }
        assertFalse(toggle.isChecked)

        // The settings screen is still open under the others, so its rows can be clicked again.
        clickText(settings, "关于我们")
        val about = followNextScreen()
        assertTrue(about is AboutActivity)
        // The about screen shows the version text.
        assertTrue(texts(about).contains("v4.0.3"))
        clickText(about, "《信息收集说明》")
        val page = shadowOf(app).nextStartedActivity
        assertEquals(SimpleWebActivity::class.java.name, page.component!!.className)
        // The information page address is also built on the base URL.
        assertEquals(server.url("/").toString() + "common/agreement/information.html", page.getStringExtra("url"))
    }

}
