/*
 * Shares the live room to QQ as a default-type link share: title, store name, cover URL and the
 * share URL tagged shareSource=qq go into a bundle passed to shareToQQ with 0. The dialog is then
 * dismissed.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.os.Bundle
import android.view.View
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.tencent.connect.share.QQShare

internal class LiveQqShareListener(private val outer: ShareDialogHandler, private val dialog: BaseDialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val bundle = Bundle().apply {
            putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
            putString("title", outer.activity.liveInfo!!.title)
            putString("summary", outer.activity.liveInfo!!.storeName)
            putString("targetUrl", outer.shareUrlT + "&shareSource=qq")
            putString("imageUrl", outer.activity.liveInfo!!.cover)
            putString("appName", "示例应用")
        }
        outer.activity.shareToQQ(0, bundle)
        dialog.dismiss()
    }
}
