/*
 * Click handler that shares the video to Weibo with title, store name, no local image, a
 * weibo-tagged link and the cover, then dismisses the dialog; no share count is recorded.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog

/**
 * 微博分享点击监听器
 */
internal class WeiboShareListener(
    private val host: ShareDialogHost,
    private val dialog: BaseDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        host.activity.shareToWeibo(host.activity.videoInfo!!.title, host.activity.videoInfo!!.storeName,
            "", host.shareUrl + "&shareSource=weibo", host.activity.videoInfo!!.cover)
        dialog.dismiss()
    }
}
