/*
 * Handles the live-room status response by storing the audience count, refreshing four counter
 * labels and acting on live_status. A status of -1 sends a type "8" message and shows a confirm
 * dialog that finishes the activity. A status of 2 sends a type "3" message, shows a progress
 * dialog and, after 1.5 s, moves to the end screen. Failures are passed to handleThrowable.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.os.Handler
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener

class LiveStatusCallBack internal constructor(private val activity: LiveActivity) :
    RequestCallBack<SimpleData>() {
    override fun onSuccess(entity: SimpleData?, message: String) {
        // A null entity throws here, before any label is changed.
        activity.watchNum = entity!!.cur_audience
        activity.findViewById<TextView>(R.id.tvWatchNum).text = "在线  " + activity.watchNum
        activity.findViewById<TextView>(R.id.tvHotNum).text = "热度  " + entity.popularity
        activity.findViewById<TextView>(R.id.tvPraiseNum).text = "点赞  " + entity.zan_count
        activity.findViewById<TextView>(R.id.tvGetTickets).text =
            "领券  已领" + entity.coupon_receive_people + "人"
        if (entity.live_status == -1) {
            activity.sendLiveMessage("8", "结束啦")
            // The dialog ignores outside touches and the back key, so Confirm, which finishes the
            // activity, is the only way out.
            XPopup.Builder(activity).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .asConfirm(
                    "提示",
                    "你的直播间因违规已被封禁，如有疑问，请咨询管理员。",
                    null,
                    "确认",
                    OnConfirmListener { activity.finish() },
                    null,
                    true
                )
                .show()
        } else if (entity.live_status == 2) {
            activity.sendLiveMessage("3", "结束啦")
            activity.showProgressDialog("直播间已关闭，推流已停止")
            // Handler() binds to the calling thread's looper, so this callback must run on a
            // looper thread. The 1500 ms delay keeps the progress dialog visible before toLiveEnd.
            Handler().postDelayed({
                activity.hideProgressDialog()
                activity.toLiveEnd()
            }, 1500)
        }
    }

    override fun onError(exception: Throwable) {
        handleThrowable(exception, activity, true)
    }
}
