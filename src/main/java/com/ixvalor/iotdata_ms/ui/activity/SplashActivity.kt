/*
 * Shows a full-screen splash with a version label for one second, then opens MainActivity for a
 * logged-in user or PswLoginActivity otherwise and finishes itself. onCreate copies fields from an
 * "ext" push payload into the intent extras first, so MainActivity receives them. initContent sets
 * the release run type, schedules the routing and clears notifications, and onDestroy removes the
 * pending routing callback.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.ixvalor.iotdata_ms.MainActivity
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.AppConfig
import com.ixvalor.iotdata_ms.pojo.AppRunType
import com.ixvalor.iotdata_ms.pojo.UserInfo
import com.ixvalor.iotdata_ms.push.MessageNotification
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils

class SplashActivity : BaseActivity() {

    /**
     * Holds the single delayed routing callback posted by toMain.
     */
    private val splashHandler = Handler()

    override val contentViewLayout: Int
        get() = R.layout.activity_splash

    /**
     * Lays the content out behind a transparent status bar; on API 23 and above it also asks for
     * dark status-bar icons.
     */
    override fun initView() {
        val decorView = getWindow().getDecorView()
        val option =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            option or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            option
        }
        getWindow().setStatusBarColor(Color.TRANSPARENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT !== 0) {
            finish()
        }
        if (intent.extras != null) {
            // "ext" is a serialized UserInfo; its msgType, id, nickName and headPic are copied
            // into the intent as type, id, userName and userHead, so toMain forwards them with the
            // rest of the extras.
            val message = intent.extras!!.get("ext")
            if (message != null) {
                val userInfo = CommonUtils.getObjectFromStr(
                    message.toString(), UserInfo::class.java
                )
                val bundle = Bundle()
                bundle.putInt("type", userInfo.msgType)
                bundle.putInt("id", userInfo.id)
                bundle.putString("userName", userInfo.nickName)
                bundle.putString("userHead", userInfo.headPic)
                intent.putExtras(bundle);
            }
        }
    }

    override fun initContent() {
        super.initContent()
        //初始化各种配置
        AppConfig.getAppConfig().appConstant = AppRunType.RELEASE
        toMain()
        val versionName = "4.0.3"
        findViewById<TextView>(R.id.tvVersion).text = ("v$versionName")
        val notification: MessageNotification? = MessageNotification.getInstance(this)
        notification?.cancelAllNotification(this)
    }

    private fun toMain() {
        // After 1000 ms a logged-in user goes to MainActivity with this intent's extras, push
        // fields included, and anyone else goes to the login screen with isNeedRestart set to
        // false.
        splashHandler.postDelayed(object : Runnable {
            override fun run() {
                val isLogin = CommonUtils.isLogin()
                if (isLogin) {
                    IntentUtils.skipAndFinishActivity(
                        this@SplashActivity,
                        MainActivity::class.java,
                        intent.extras
                    )
                } else {
                    val bundle = Bundle()
                    bundle.putBoolean("isNeedRestart", false)
                    IntentUtils.skipAndFinishActivity(
                        this@SplashActivity,
                        PswLoginActivity::class.java,
                        bundle
                    )
                }
            }
        }, 1000)
    }

    override fun onDestroy() {
        splashHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Passing zero for both animations makes the exit from the splash happen without a transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

}
