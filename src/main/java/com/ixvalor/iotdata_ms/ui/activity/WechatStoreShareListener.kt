/*
 * Shares to WeChat with type 1, prefixing the title with the user's store name in 【】 brackets
 * (store "A", title "B" gives "【A】B") and reusing the live title as description, then closes the
 * dialog.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog

internal class WechatStoreShareListener(private val outer: ShareDialogHandler, private val dialog: BaseDialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        outer.activity.shareToWechat(
            1,
            "【" + Constants.user.current_user_store_role.store_name + "】" + outer.activity.liveInfo!!.title,
            outer.activity.liveInfo!!.title,
            outer.shareUrlT + "&shareSource=weixin",
            outer.activity.liveInfo!!.cover
        )
        dialog.dismiss()
    }
}
