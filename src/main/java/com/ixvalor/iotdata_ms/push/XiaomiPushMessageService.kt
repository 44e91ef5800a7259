/*
 * Records the topic or alias and the registration id reported by MiPush callbacks in per-instance
 * fields, and sends the registration id to ThirdPushTokenMgr by setting thirdPushToken and then
 * calling setPushTokenToTIM. A notification click instead opens SplashActivity in a new task,
 * carrying the message's "ext" extra. onCommandResult and onReceiveRegisterResult read the first
 * command argument in the same way. Only onCommandResult checks that mRegId is non-null before
 * forwarding it.
 */
package com.ixvalor.iotdata_ms.push

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.ixvalor.iotdata_ms.ui.activity.SplashActivity
import com.ixvalor.iotdata_ms.utils.ALog
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

/**
 * Receives MiPush callbacks. Each register result, and each command result once mRegId is known,
 * hands mRegId to ThirdPushTokenMgr so the token can be passed to TIM.
 */
class XiaomiPushMessageService : PushMessageReceiver() {

    private var TAG = "xiaomi"

    private var mTopic: String? = null
    private var mAlias: String? = null
    private var mRegId: String? = null
    override fun onReceivePassThroughMessage(context: Context, message: MiPushMessage) {

    }

    override fun onNotificationMessageClicked(context: Context, message: MiPushMessage) {
        Log.v(TAG, "onNotificationMessageClicked is called. " + message.toString())
        // 获取消息内容
        if (!TextUtils.isEmpty(message.topic)) {
            mTopic = message.topic
        } else if (!TextUtils.isEmpty(message.alias)) {
            mAlias = message.alias
        }
        val map = message.extra
        // Kotlin's toString on a null value returns the text "null", so a missing "ext" key
        // reaches SplashActivity as the string "null" rather than as an absent extra.
        val content = map["ext"].toString()

        //todo 目前只有ext跳转
        val intent = Intent(context, SplashActivity::class.java)
        val extras = Bundle()
        extras.putString("ext", content)
        // The receiver's context is not an Activity, so startActivity needs FLAG_ACTIVITY_NEW_TASK
        // to launch SplashActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtras(extras)
        context.startActivity(intent)

    }


    override fun onNotificationMessageArrived(context: Context, message: MiPushMessage) {
        //接收通知
        Log.v(TAG, "onNotificationMessageArrived is called. " + message.toString())

        // Same topic-first rule as in the click handler; an arriving notification only updates
        // fields and shows nothing itself.
        if (!TextUtils.isEmpty(message.topic)) {
            mTopic = message.topic
        } else if (!TextUtils.isEmpty(message.alias)) {
            mAlias = message.alias
        }

    }

    override fun onCommandResult(context: Context, message: MiPushCommandMessage) {
        Log.v(TAG, "onCommandResult is called. " + message.toString())
        val command = message.command
        val arguments = message.commandArguments
        // cmdArg1 is null when the argument list is null or empty.
        val cmdArg1 = if (null != arguments && arguments.size > 0) arguments[0] else null
        if ("register" == command) {
            // Any non-zero result code leaves mRegId holding its previous value.
            if (message.resultCode == 0L) {
                mRegId = cmdArg1
            }
        } else if ("set-alias" == command) {
            if (message.resultCode == 0L) {
                mAlias = cmdArg1
            }
        }

        // This runs after every command, set-alias included, and pushes mRegId only once it
        // holds a value.
        ALog.eTag("push","小米推送 $mRegId")
        if (mRegId != null) {
            ThirdPushTokenMgr.getInstance().thirdPushToken = mRegId
            ThirdPushTokenMgr.getInstance().setPushTokenToTIM()
        }
    }


    override fun onReceiveRegisterResult(context: Context, message: MiPushCommandMessage) {
        Log.v(TAG, "onReceiveRegisterResult is called. " + message.toString())
        var command = message.command
        val arguments = message.commandArguments
        var cmdArg1 = if ((arguments != null) && (arguments.size > 0)) arguments.get(0) else null
        if ("register" == command) {
            if (message.resultCode == 0L) {
                mRegId = cmdArg1
            }
        }

        ALog.eTag("push","小米推送B $mRegId")
        // There is no null check here, so a failed first registration sets thirdPushToken to null
        // and still calls setPushTokenToTIM.
        ThirdPushTokenMgr.getInstance().thirdPushToken = mRegId
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM()
    }
}
