/*
 * Click listener that only dismisses its dialog, bound to the close button.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog

internal class CloseClickListener(private val dialog: BaseDialog):
    View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
