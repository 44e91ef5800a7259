/*
 * Holds a message switch; turning it on checks through NotificationManagerCompat whether the app's
 * notifications are enabled. If they are not, it shows a confirm dialog and turns the switch back
 * off, and any exception in that check or dialog is caught and only logged.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.Switch

import androidx.core.app.NotificationManagerCompat

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.ALog
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener

class RemindMessageActivity : BaseActivity() {
    companion object {
        fun start(c: Context) {
            c.startActivity(Intent(c, RemindMessageActivity::class.java))
        }
    }

    override val contentViewLayout: Int get() {
        return R.layout.activity_message_remind
    }

    override fun initView() {
        super.initView()
        findViewById<Switch>(R.id.message_toggle).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                try {
                    val mNotification = NotificationManagerCompat.from(this@RemindMessageActivity)
                    if (!mNotification.areNotificationsEnabled()) {
                        // Back presses and outside taps are disabled, so the dialog can only be
                        // closed with its buttons.
                        XPopup.Builder(this@RemindMessageActivity)
                            .dismissOnBackPressed(false)
                            .dismissOnTouchOutside(false)
                            .asConfirm("", "没有打开通知权限,是否到设置中打开?",
                                object : OnConfirmListener {
                                    override fun onConfirm() {
                                        T.show(this@RemindMessageActivity, "打开设置", 1)
                                    }
                                }).show()
                        // The switch is turned back off right after the dialog is shown, not after
                        // the user answers. The listener then runs again with isChecked false,
                        // which does nothing.
                        findViewById<Switch>(R.id.message_toggle).isChecked = false
                    }
                } catch (e: Exception) {
                    ALog.d("弹窗失败")
                }
            }
        }
    }
}
