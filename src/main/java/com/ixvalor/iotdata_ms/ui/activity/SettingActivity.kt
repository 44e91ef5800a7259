/*
 * Shows the settings screen and links each of its four rows to a click handler: log out, account
 * management, message reminders and about. Logging out asks for confirmation first, then ends the
 * session locally and opens the password login screen.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.im.MSLiveRoom
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.XPopup
import com.tencent.smtt.sdk.QbSdk

class SettingActivity : BaseActivity() {
    override val contentViewLayout: Int = R.layout.activity_setting

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.log_out)
            .click {
                XPopup.Builder(this)
                    .asConfirm("", "确定要退出吗?") {
                        logout()
                    }
                    .show()
            }
        findViewById<TextView>(R.id.account_manage)
            .click {
                AccountManageActivity.startActivity(this)
            }
        findViewById<TextView>(R.id.message_remind)
            .click {
                RemindMessageActivity.start(this)
            }
        findViewById<TextView>(R.id.about)
            .click {
                IntentUtils.skipActivity(this, AboutActivity::class.java)
            }
    }

    // Notifies the server, clears the local session and web cache, then returns to the login screen.
    private fun logout() {
        // Both callback bodies are empty, so the server's answer is ignored and the local teardown
        // below runs whether the request succeeds or fails.
        HwsjApi.logout(object : RequestCallBack<String>() {
            override fun onSuccess(entity: String?, message: String) {
            }

            override fun onError(exception: Throwable) {
            }
        })
        MSLiveRoom.sharedInstance(this).logout()
        CommonUtils.clearUser()
        QbSdk.clearAllWebViewCache(this, true)
        // This navigation runs after the session and cache are cleared.
        IntentUtils.skipActivity(this, PswLoginActivity::class.java)
    }

    companion object {

        /**
         * Starts the screen with a plain intent that carries no extras.
         */
        fun start(c: Context){
            c.startActivity(Intent(c, SettingActivity::class.java))
        }
    }
}
