/*
 * Receives push-kit callbacks as an HmsMessageService. A non-null new token is logged and passed
 * to refreshedTokenToServer. A data payload on an incoming message is parsed into a
 * NewChatMsgEvent through CommonUtils.getObjectFromStr and posted on the default EventBus. A
 * notification body is only logged, and the sent and send-error callbacks do nothing.
 */
package com.ixvalor.iotdata_ms.push

import com.ixvalor.iotdata_ms.pojo.event.NewChatMsgEvent
import com.ixvalor.iotdata_ms.utils.ALog
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import org.greenrobot.eventbus.EventBus

class HuaweiPushMessageService: HmsMessageService() {

    val TAG: String = "HuaweiPush"

    override fun onNewToken(s: String?) {
        super.onNewToken(s)
        ALog.eTag(TAG, "receive token:$s")
        // A null token is skipped, since refreshedTokenToServer takes a non-null String.
        if (s != null) {
            refreshedTokenToServer(s)
        }
    }

    private fun refreshedTokenToServer(token: String) {
        ALog.eTag(TAG, "sending token to server. token:$token")
    }


    override fun onTokenError(e: Exception?) {
        super.onTokenError(e)
    }

    override fun onMessageSent(msgId: String?) {

    }

    override fun onSendError(msgId: String?, exception: Exception?) {

    }

    override fun onMessageReceived(msg: RemoteMessage) {
        super.onMessageReceived(msg)
        // An empty data string means the message has no data payload, so nothing is parsed or
        // posted.
        if (msg.data.length > 0) {
            ALog.eTag(TAG, "Message data payload: " + msg.data)
            // 收到的是透传或者数据消息
            // A member's new chat message: the open chat and the message list listen for it.
            EventBus.getDefault().post(CommonUtils.getObjectFromStr(msg.data, NewChatMsgEvent::class.java))
        }
        if (msg.notification != null) {
            ALog.eTag(TAG, "Message Notification Body: " + msg.notification.body)
        }
    }
}
