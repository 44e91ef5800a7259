/*
 * Bottom popup that prefills an input with text and, when ivSubmit is tapped, passes the field's
 * current contents to confirmListener and closes.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.content.Context
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.popup_script_input.view.*

class ScriptInputBottomPopup(val c: Context, val text: String) :
    BottomPopupView(c) {
    // Optional; if it is null, submitting only dismisses the popup.
    var confirmListener: ((String) -> Unit)? = null
    override fun getImplLayoutId() = R.layout.popup_script_input
    override fun onCreate() {
        super.onCreate()

        // Text that is blank or only spaces leaves the field empty.
        if (text.isNotBlank()) {
            etInput.setText(text)
            etInput.setSelection(text.length)
        }
        ivSubmit.click {
            confirmListener?.invoke(etInput.text.toString())
            dismiss()
        }

    }

}
