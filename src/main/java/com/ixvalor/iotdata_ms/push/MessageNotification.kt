/*
 * Builds and shows a notification from a PushMessageContent through a process-wide singleton whose
 * companion holds the system NotificationManager. getInstance has to run first, because its
 * constructor fills the static manager that both getNotification and cancelAllNotification
 * dereference. Each getNotification call posts under the current notificationID and then
 * increments it, so notifications stack instead of replacing each other. Tapping one opens
 * SplashActivity with the type in its extras, plus the user's id, name and avatar for types 1 and
 * 2.
 */
package com.ixvalor.iotdata_ms.push

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.activity.SplashActivity

/**
 * 消息通知管理
 */
class MessageNotification private constructor(private val context: Context) {

    companion object {
        private var notificationManager: NotificationManager? = null

        private var mInstance: MessageNotification? = null
        private var notificationID = 1000
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MessageNotification {
            // Only the first caller's context is kept, and later calls get that same instance
            // whatever context they pass.
            if (mInstance == null) {
                mInstance = MessageNotification(context)
            }
            return mInstance!!
        }

    }

    init {
        notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }
    //通知
    fun getNotification(type:Int, messageContent: PushMessageContent) {
        val title = messageContent.title
        val content = messageContent.content
        val notification: NotificationCompat.Builder
        val bundle = Bundle()
        val intent = Intent(context, SplashActivity::class.java)

        bundle.putInt("type", type)
        if(type==1||type==2){
            bundle.putInt("id", messageContent.id)//用户Id
            bundle.putString("userName", messageContent.userName)//用户名字
            bundle.putString("userHead", messageContent.userHead)//用户头像
        }
        intent.putExtras(bundle)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Using notificationID as the request code gives each PendingIntent its own identity, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of earlier notifications.
        val pendingIntent = PendingIntent.getActivity(context, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        // From Android O a notification must name a channel, so the "Msg" channel is created, or
        // kept if it already exists, before the builder refers to its id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("Msg", "消息", NotificationManager.IMPORTANCE_HIGH)
            notificationManager!!.createNotificationChannel(channel)
            notification = NotificationCompat.Builder(context.applicationContext, "Msg")
        } else {
            notification = NotificationCompat.Builder(context.applicationContext)
        }

        notification.setAutoCancel(true)
            .setContentTitle(title)
            .setContentText(content)
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setWhen(System.currentTimeMillis())
            .setVibrate(longArrayOf(0, 300, 300, 500))
            .setDefaults(Notification.DEFAULT_ALL)
            .setOngoing(true)

        val bigTextStyle = NotificationCompat.BigTextStyle(notification)
        bigTextStyle.bigText(content)
        notification.setStyle(bigTextStyle)
        val notify = bigTextStyle.build()
        // Assigning instead of or-ing replaces every flag the builder set, including the ongoing
        // flag from setOngoing, and leaves only auto-cancel.
        notify!!.flags = Notification.FLAG_AUTO_CANCEL
        notificationManager!!.notify(notificationID, notify)
        // Example: the first call notifies with ID and request code 1000, and the next uses 1001.
        notificationID++
    }

    //取消所有通知
    fun cancelAllNotification(context: Context) {
        if (notificationManager != null) {
            notificationManager!!.cancelAll()
        }
    }
}
