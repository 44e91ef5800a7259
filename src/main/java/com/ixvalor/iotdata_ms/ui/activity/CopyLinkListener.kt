/*
 * Click handler that copies the activity's short link to the clipboard, confirms with a short
 * toast, then dismisses the share dialog.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import android.widget.Toast
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.utils.CommonUtils

/**
 * 复制链接点击监听器
 */
internal class CopyLinkListener(
    private val host: ShareDialogHost,
    private val dialog: BaseDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Copies shortUrl, not the shareUrl that other listeners tag with a source parameter.
        CommonUtils.copyToClipboard(host.activity, host.activity.shortUrl)
        Toast.makeText(host.activity, "已复制链接到剪贴板", Toast.LENGTH_SHORT).show()
        dialog.dismiss()
    }
}
