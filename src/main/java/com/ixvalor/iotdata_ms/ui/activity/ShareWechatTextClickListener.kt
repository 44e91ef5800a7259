/*
 * Shares to WeChat with first argument 1 and then dismisses the dialog. It passes shareContent as
 * the first text argument and the live title second. ShareWechatClickListener instead passes the
 * title first and the store name second.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import android.widget.EditText
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog

/** 分享点击微信文字 */
internal class ShareWechatTextClickListener(private val converter: ShareDialogConverter,
                                            private val dialog: BaseDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        converter.liveActivity.shareToWechat(1, converter.liveActivity.shareContent,
            converter.liveActivity.findViewById<EditText>(R.id.liveTitle).text.toString(),
            converter.liveActivity.shareUrl + "&shareSource=weixin", converter.liveActivity.coverUrl)
        dialog.dismiss()
    }
}
