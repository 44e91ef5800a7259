/*
 * Click handler that records a qq share and sends a default-type QQ share with title, store name,
 * a qq-tagged link, one cover URL string and an app name, using 0 as the first shareToQQ argument.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.os.Bundle
import android.view.View
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.tencent.connect.share.QQShare

/**
 * QQ 分享点击监听器
 */
internal class QqShareListener(
    private val host: ShareDialogHost,
    private val dialog: BaseDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        host.activity.addShareNum("qq")
        val bundle = Bundle()
        bundle.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
        bundle.putString("title", host.activity.videoInfo!!.title)
        bundle.putString("summary", host.activity.videoInfo!!.storeName)
        // The tag is joined with &, so shareUrl is expected to already contain a query string.
        bundle.putString("targetUrl", host.shareUrl + "&shareSource=qq")
        bundle.putString("imageUrl", host.activity.videoInfo!!.cover)
        bundle.putString("appName", "示例应用")
        host.activity.shareToQQ(0, bundle)
        dialog.dismiss()
    }
}
