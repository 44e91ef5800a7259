/*
 * Click handler that passes the share dialog's activity, a fixed message and 2 to T.show, then
 * dismisses the dialog it was given.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.widget.T

internal class DouyinUnsupportedListener(private val outer: ShareDialogHandler, private val dialog: BaseDialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        T.show(outer.activity, "只支持分享短视频到抖音", 2)
        dialog.dismiss()
    }
}
