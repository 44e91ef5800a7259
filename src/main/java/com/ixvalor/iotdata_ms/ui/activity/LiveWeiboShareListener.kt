/*
 * Shares the live room to Weibo with its title, store name and cover, no local image (null), and
 * the share URL tagged shareSource=weibo, then closes the dialog.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog

internal class LiveWeiboShareListener(private val outer: ShareDialogHandler, private val dialog: BaseDialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        outer.activity.shareToWeibo(
            outer.activity.liveInfo!!.title,
            outer.activity.liveInfo!!.storeName,
            null,
            outer.shareUrlT + "&shareSource=weibo",
            outer.activity.liveInfo!!.cover
        )
        dialog.dismiss()
    }
}
