/*
 * Click handler that records a weixin share and calls shareToWechat with first argument 1, passing
 * shareContent and the title ahead of the tagged link and cover.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog

/**
 * 微信分享点击监听器
 */
internal class WeixinShareListener(
    private val host: ShareDialogHost,
    private val dialog: BaseDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        host.activity.addShareNum("weixin")
        host.activity.shareToWechat(1, host.activity.shareContent, host.activity.videoInfo!!.title,
            host.shareUrl + "&shareSource=weixin", host.activity.videoInfo!!.cover)
        dialog.dismiss()
    }
}
