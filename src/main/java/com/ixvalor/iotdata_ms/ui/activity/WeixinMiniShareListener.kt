/*
 * Click handler that records a weixin share, then sends either a mini-program share or an ordinary
 * WeChat share depending on the signed-in user's group.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog

/**
 * 微信好友分享点击监听器（group_id == 300 时分享小程序）
 */
internal class WeixinMiniShareListener(
    private val host: ShareDialogHost,
    private val dialog: BaseDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        host.activity.addShareNum("weixin")
        // Group 300 gets shareToWechatMini with first argument 5, videoInfo.userid, the video id
        // as a string and the share id; any other group gets shareToWechat with first argument 0.
        if (Constants.user.group_id == 300) {
            host.activity.shareToWechatMini(5, host.activity.videoInfo!!.title, host.activity.videoInfo!!.storeName,
                host.shareUrl + "&shareSource=weixin", host.activity.videoInfo!!.cover, host.activity.videoInfo!!.userid,
                host.activity.videoInfo!!.id.toString() + "", "", host.activity.shareId)
        } else {
            host.activity.shareToWechat(0, host.activity.videoInfo!!.title, host.activity.videoInfo!!.storeName,
                host.shareUrl + "&shareSource=weixin", host.activity.videoInfo!!.cover)
        }
        dialog.dismiss()
    }
}
