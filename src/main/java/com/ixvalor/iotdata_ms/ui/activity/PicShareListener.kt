/*
 * Opens a poster-sharing fragment built from the current video's details and sends the poster it
 * produces to the chosen platform. The click packs the video fields, short link and share id into
 * a Bundle, creates SharePicFragment from it, and registers a callback that receives a type code
 * and a local image path. Each known code records a share count under a platform name, then calls
 * the matching share method on the activity; any other code does nothing.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.os.Bundle
import android.view.View
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.fragment.SharePicFragment
import com.tencent.connect.share.QQShare

/**
 * 海报分享点击监听器
 */
internal class PicShareListener(
    private val host: ShareDialogHost,
    private val dialog: BaseDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        // videoInfo must be set before the click, since every access asserts it with !!.
        val bundle = Bundle()
        bundle.putString("userName", host.activity.videoInfo!!.username)
        bundle.putString("imgUrl", host.activity.videoInfo!!.cover)
        bundle.putString("content", host.activity.videoInfo!!.title)
        bundle.putString("storeName", host.activity.videoInfo!!.storeName)
        bundle.putString("url", host.activity.shortUrl)
        bundle.putString("headerUrl", host.activity.videoInfo!!.head_image)
        bundle.putString("type", "video")
        bundle.putString("id", host.activity.videoInfo!!.id)
        bundle.putString("shareId", host.activity.shareId)
        val fragment = SharePicFragment.init(bundle)
        fragment.setOnSharePic { type, path ->
            when (type) {
                // Codes 1 and 2 differ only in the first sharePicToWechat argument, 0 versus 1;
                // both count as weixin.
                1 -> {
                    host.activity.addShareNum("weixin")
                    host.activity.sharePicToWechat(0, path)
                }
                2 -> {
                    host.activity.addShareNum("weixin")
                    host.activity.sharePicToWechat(1, path)
                }
                // Weibo receives the poster path as its image, with empty strings in the second
                // and fourth positions.
                3 -> {
                    host.activity.addShareNum("weibo")
                    host.activity.shareToWeibo(host.activity.videoInfo!!.title, "", path, "", host.activity.videoInfo!!.cover)
                }
                4 -> {
                    host.activity.addShareNum("qq")
                    val bundle1 = Bundle()
                    bundle1.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_IMAGE)
                    bundle1.putString("imageLocalUrl", path)
                    host.activity.shareToQQ(0, bundle1)
                }
                // Same as code 4 plus the Qzone auto-open flag; the first shareToQQ argument stays
                // 0.
                5 -> {
                    host.activity.addShareNum("qq")
                    val bundle1 = Bundle()
                    bundle1.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_IMAGE)
                    bundle1.putString("imageLocalUrl", path)
                    bundle1.putInt("cflag", QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN)
                    host.activity.shareToQQ(0, bundle1)
                }
            }
        }
        // The fragment is shown first, and the share dialog is dismissed after it.
        fragment.show(host.activity.supportFragmentManager, "pic")
        dialog.dismiss()
    }
}
