/*
 * Handles vivo push callbacks. A tapped notification launches SplashActivity in a new task and
 * passes the message's "ext" parameter as an extra. A newly received registration id is stored in
 * ThirdPushTokenMgr, which is then asked to send it to TIM.
 */
package com.ixvalor.iotdata_ms.push

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.ixvalor.iotdata_ms.ui.activity.SplashActivity
import com.ixvalor.iotdata_ms.utils.ALog
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver

class VivoPushMessageService : OpenClientPushMessageReceiver() {
    override fun onNotificationMessageClicked(context: Context, msg: UPSNotificationMessage) {
        ALog.eTag("push", "点击了vivo推送 " + msg.toString())
        //customContentString自定义内容，
        val customContentString = msg.params
        // If params has no "ext" key, toString on the null lookup yields the text "null", and that
        // is what SplashActivity receives.
        var paramValue = customContentString["ext"].toString()
        val intent = Intent(context, SplashActivity::class.java)
        val bundle = Bundle()
        bundle.putString("ext", paramValue)
        // This flag is needed to start an activity from the receiver's non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    override fun onReceiveRegId(context: Context, regId: String) {
        ALog.eTag("push", "vivo推送 $regId")
        ThirdPushTokenMgr.getInstance().setThirdPushToken(regId)
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM()
    }
}
