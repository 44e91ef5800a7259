/*
 * Click handler that records a qq share and sends a default-type QQ share whose cover image is
 * passed as a string list, using 1 as the first shareToQQ argument, then dismisses the dialog.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.tencent.connect.share.QQShare
import java.util.ArrayList

/**
 * QQ 分享点击监听器（封面图以列表形式传递）
 */
internal class QqArticleShareListener(
    private val host: ShareDialogHost,
    private val dialog: BaseDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        host.activity.addShareNum("qq")
        val bundle = Bundle()
        bundle.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
        bundle.putString("title", host.activity.videoInfo!!.title)
        bundle.putString("summary", host.activity.videoInfo!!.storeName)
        bundle.putString("targetUrl", host.shareUrl + "&shareSource=qq")
        val listImage = ArrayList<String>()
        // Only a non-empty cover is added, so a missing cover gives an empty list instead of a
        // null entry.
        if (!TextUtils.isEmpty(host.activity.videoInfo!!.cover)) listImage.add(host.activity.videoInfo!!.cover!!)
        bundle.putStringArrayList("imageUrl", listImage)
        host.activity.shareToQQ(1, bundle)
        dialog.dismiss()
    }
}
