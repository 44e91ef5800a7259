/*
 * Quick share sets the activity's shareId to "0", then requests a short URL for shareUrl with that
 * shareId added.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog

internal class QuickShareClickListener(private val owner: InnerShareDialogConvertListener, private val dialog: BaseDialog):
    View.OnClickListener {
    override fun onClick(v: View) {
        owner.activity.shareId="0"
        // Joins with "&", so shareUrl must already carry a query string: "…?a=1" becomes
        // "…?a=1&shareId=0".
        owner.activity.getShortUrl(owner.activity.shareUrl+"&shareId="+owner.activity.shareId)
        dialog.dismiss()
    }
}
