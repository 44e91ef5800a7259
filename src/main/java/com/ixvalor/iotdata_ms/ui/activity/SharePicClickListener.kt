/*
 * Builds a poster share. On click it dismisses the share dialog and packs user, store and live
 * room values into a Bundle. That Bundle opens a SharePicFragment tagged pic. The fragment reports
 * back a share type and a local image path, and the callback routes these to LiveActivity's
 * WeChat, Weibo or QQ share methods. LiveActivity, reached through the converter, is the source of
 * every live value and the target of every share.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.fragment.SharePicFragment
import com.tencent.connect.share.QQShare

/** 分享点击海报 */
internal class SharePicClickListener(private val converter: ShareDialogConverter,
                                     private val dialog: BaseDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.dismiss()
        // Every value goes in as a string, including the numeric user id. shareId is fixed at 0,
        // and liveuserid is taken from targetId.
        val args = Bundle()
        args.putString("userName", Constants.user.name)
        args.putString("imgUrl", converter.liveActivity.coverUrl)
        // The title is read from the liveTitle EditText at click time and stored as a copy in the
        // Bundle.
        args.putString("content", converter.liveActivity.findViewById<EditText>(R.id.liveTitle).text.toString())
        args.putString("url", converter.liveActivity.shortUrl)
        args.putString("storeName", Constants.user.current_user_store_role.store_name)
        args.putString("headerUrl", Constants.user.head_image)
        args.putString("type", "live_stream")
        args.putString("userid", Constants.user.id.toString())
        args.putString("id", converter.liveActivity.liveId)
        args.putString("liveuserid", converter.liveActivity.targetId)
        args.putString("shareId", "0")

        val sharePicFragment = SharePicFragment.init(args)
        sharePicFragment.setOnSharePic(object : SharePicFragment.OnSharePic {
            // Types 1 and 2 go to WeChat with 0 and 1. Type 3 goes to Weibo, and types 4 and 5 go
            // to QQ as a local image. Any other type does nothing.
            override fun onShare(type: Int, path: String) {
                if (type == 1) {
                    converter.liveActivity.sharePicToWechat(0, path)
                } else if (type == 2) {
                    converter.liveActivity.sharePicToWechat(1, path)
                } else if (type == 3) {
                    // The title is read again here, so it reflects edits made while the poster was
                    // open. The path fills the third slot, which ShareWeiboClickListener leaves
                    // null, and the link slot is empty.
                    converter.liveActivity.shareToWeibo(
                        converter.liveActivity.findViewById<EditText>(R.id.liveTitle).text.toString(),
                        "", path, "", converter.liveActivity.coverUrl
                    )
                } else if (type == 4) {
                    // A new Bundle is built for each share, and shareToQQ receives 0 as its first
                    // argument.
                    val params = Bundle()
                    params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_IMAGE)
                    params.putString("imageLocalUrl", path)
                    converter.liveActivity.shareToQQ(0, params)
                } else if (type == 5) {
                    val params = Bundle()
                    params.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_IMAGE)
                    params.putString("imageLocalUrl", path)
                    // The only difference from type 4 is the QZone auto-open cflag.
                    params.putInt("cflag", QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN)
                    converter.liveActivity.shareToQQ(0, params)
                }
            }
        })
        sharePicFragment.show(converter.liveActivity.supportFragmentManager, "pic")
    }
}
