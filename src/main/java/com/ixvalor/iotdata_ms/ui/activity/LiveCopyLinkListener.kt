/*
 * Click handler for the live share dialog's copy-link entry: it copies the watch screen's short
 * link, shows a confirmation and closes the dialog.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils

internal class LiveCopyLinkListener(private val outer: ShareDialogHandler, private val dialog: BaseDialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        // Copies shortUrl, not a shareUrlT link with a shareSource suffix.
        CommonUtils.copyToClipboard(outer.activity, outer.activity.shortUrl)
        T.show(outer.activity, "已复制链接到剪贴板", 2)
        dialog.dismiss()
    }
}
