/*
 * Copies LiveActivity's shortUrl to the clipboard through CommonUtils, passes a confirmation text
 * to T.show, and only then dismisses the share dialog.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils

/** 复制连接 */
internal class ShareCopyLinkClickListener(private val converter: ShareDialogConverter,
                                          private val dialog: BaseDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        CommonUtils.copyToClipboard(converter.liveActivity, converter.liveActivity.shortUrl)
        T.show(converter.liveActivity, "已复制链接到剪贴板", 2)
        dialog.dismiss()
    }
}
