/*
 * Click handler that records a wework share and sends title, store name, a wework-tagged link and
 * cover through shareToWework, then dismisses the dialog.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog

/**
 * 企业微信分享点击监听器
 */
internal class WeworkShareListener(
    private val host: ShareDialogHost,
    private val dialog: BaseDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        host.activity.addShareNum("wework")
        host.activity.shareToWework(host.activity.videoInfo!!.title, host.activity.videoInfo!!.storeName,
            host.shareUrl + "&shareSource=wework", host.activity.videoInfo!!.cover)
        dialog.dismiss()
    }
}
