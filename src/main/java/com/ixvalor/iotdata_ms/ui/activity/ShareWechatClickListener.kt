/*
 * Shares the live room to WeChat and then dismisses the share dialog. Users whose group_id is 300
 * get a mini program share that also carries the user id, liveId, targetId and a share id of 0.
 * Every other user gets a link share with 0 as its first argument.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import android.widget.EditText
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog

/** 分享点击微信 */
internal class ShareWechatClickListener(private val converter: ShareDialogConverter,
                                        private val dialog: BaseDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        if (Constants.user.group_id == 300) {
            // liveId must be non-null here, since !! throws otherwise. Both branches append
            // &shareSource=weixin to shareUrl, so a shareUrl ending in ?id=5 becomes
            // ?id=5&shareSource=weixin.
            converter.liveActivity.shareToWechatMini(1,
                converter.liveActivity.findViewById<EditText>(R.id.liveTitle).text.toString(),
                Constants.user.current_user_store_role.store_name,
                converter.liveActivity.shareUrl + "&shareSource=weixin",
                converter.liveActivity.coverUrl,
                Constants.user.id.toString(),
                converter.liveActivity.liveId!!, converter.liveActivity.targetId, "0")
        } else {
            converter.liveActivity.shareToWechat(0,
                converter.liveActivity.findViewById<EditText>(R.id.liveTitle).text.toString(),
                Constants.user.current_user_store_role.store_name,
                converter.liveActivity.shareUrl + "&shareSource=weixin",
                converter.liveActivity.coverUrl)
        }
        dialog.dismiss()
    }
}
