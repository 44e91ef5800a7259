/*
 * Centered prompt, capped at 80% of the app width, that asks the user to turn on notifications;
 * confirming dismisses it and opens this app's system notification settings, while cancelling only
 * dismisses it.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.app.Activity
import android.content.Intent
import android.os.Build
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import kotlinx.android.synthetic.main.layout_open_msg.view.*

class NoticeCenterPopup(val a: Activity) : CenterPopupView(a) {

    override fun getImplLayoutId(): Int {
        return R.layout.layout_open_msg
    }

    override fun getMaxWidth(): Int {
        return (XPopupUtils.getAppWidth(context)* 0.8f).toInt()
    }

    override fun onCreate() {
        super.onCreate()
        btnSubmit.click {
            dismiss()
            gotoOpenMsg()
        }
        btnCancel.click {
            dismiss()
        }
    }
    //去开启消息
    private fun gotoOpenMsg(){
        val intent = Intent()
        // Both branches use the same settings action and differ only in the extras: Android 8.0
        // and up get the package under the platform extra key, and older versions get the package
        // name and uid under plain keys.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("android.provider.extra.APP_PACKAGE", a.packageName)

        } else {//8.0以下
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS";
            intent.putExtra("app_package", a.packageName);
            intent.putExtra("app_uid", a.applicationInfo.uid);

        }
        // The activity is started from the stored Activity with a new-task flag.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        a.startActivity(intent)
    }

}
