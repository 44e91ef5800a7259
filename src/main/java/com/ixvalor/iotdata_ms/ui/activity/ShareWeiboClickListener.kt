/*
 * Shares to Weibo with the live title, the store name, and null in the third slot, which
 * SharePicClickListener fills with a local image path. It also passes shareUrl tagged with
 * &shareSource=weibo and the cover URL, then dismisses the dialog.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import android.widget.EditText
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog

/** 分享点击微博 */
internal class ShareWeiboClickListener(private val converter: ShareDialogConverter,
                                       private val dialog: BaseDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        converter.liveActivity.shareToWeibo(converter.liveActivity.findViewById<EditText>(R.id.liveTitle).text.toString(),
            Constants.user.current_user_store_role.store_name,
            null,
            converter.liveActivity.shareUrl + "&shareSource=weibo",
            converter.liveActivity.coverUrl)
        dialog.dismiss()
    }
}
