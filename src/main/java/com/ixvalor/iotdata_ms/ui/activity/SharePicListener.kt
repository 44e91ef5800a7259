/*
 * Closes the share dialog, then opens a SharePicFragment built from the live room's details (user,
 * cover, title, store, short URL, avatar, ids and shareId) to produce a share image. When the
 * fragment reports a platform number and a local image path, the callback routes that image to
 * WeChat, Weibo or QQ through the activity's share methods. The fragment is shown on the
 * activity's supportFragmentManager under the tag "pic".
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.os.Bundle
import android.view.View
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.fragment.SharePicFragment
import com.tencent.connect.share.QQShare

internal class SharePicListener(private val outer: ShareDialogHandler, private val dialog: BaseDialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // The dialog is dismissed before the bundle is built, so it closes even if a liveInfo!!
        // below throws.
        dialog.dismiss()
        val bundle = Bundle()
        bundle.putString("userName", outer.activity.liveInfo!!.username)
        bundle.putString("imgUrl", outer.activity.liveInfo!!.cover)
        bundle.putString("content", outer.activity.liveInfo!!.title)
        bundle.putString("storeName", outer.activity.liveInfo!!.storeName)
        bundle.putString("url", outer.activity.shortUrl)
        bundle.putString("headerUrl", outer.activity.liveInfo!!.head_image)
        bundle.putString("type", "live_stream")
        // userid is written under both "userid" and "liveuserid", each converted to a string.
        bundle.putString("userid", outer.activity.liveInfo!!.userid.toString())
        bundle.putString("id", outer.activity.liveInfo!!.id.toString())
        bundle.putString("liveuserid", outer.activity.liveInfo!!.userid.toString())
        bundle.putString("shareId", outer.activity.shareId)
        // The fragment is built through the companion's init with this bundle, and the share
        // callback is attached before show() so it is in place when the fragment opens.
        val picFragment: SharePicFragment = SharePicFragment.Companion.init(bundle)
        picFragment.setOnSharePic(object : SharePicFragment.OnSharePic {
            // plat 1 and 2 send the image to WeChat with type 0 and 1. 3 goes to Weibo with an
            // empty text and url. 4 and 5 send it to QQ as a local image, with 5 adding the QZone
            // auto-open cflag. Any other value does nothing.
            override fun onShare(plat: Int, path: String) {
                if (plat == 1) {
                    outer.activity.sharePicToWechat(0, path)
                } else if (plat == 2) {
                    outer.activity.sharePicToWechat(1, path)
                } else if (plat == 3) {
                    // For Weibo the local image path is the third argument, next to the live title
                    // and cover URL.
                    outer.activity.shareToWeibo(outer.activity.liveInfo!!.title, "", path, "", outer.activity.liveInfo!!.cover)
                } else if (plat == 4) {
                    // Unlike the link shares, this uses the image req_type and a local file path
                    // under "imageLocalUrl".
                    val params: Bundle = Bundle().apply {
                        putInt(
                            "req_type",
                            QQShare.SHARE_TO_QQ_TYPE_IMAGE
                        )
                        putString("imageLocalUrl", path)
                    }
                    outer.activity.shareToQQ(0, params)
                } else if (plat == 5) {
                    val params: Bundle = Bundle().apply {
                        putInt(
                            "req_type",
                            QQShare.SHARE_TO_QQ_TYPE_IMAGE
                        )
                        putString("imageLocalUrl", path)
                        putInt("cflag", QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN)
                    }
                    outer.activity.shareToQQ(0, params)
                }
            }
        })

        picFragment.show(outer.activity.supportFragmentManager, "pic")
    }
}
