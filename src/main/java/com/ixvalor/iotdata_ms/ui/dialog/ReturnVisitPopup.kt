/*
 * Centered dialog showing the given phone string. Confirm reports 1 and cancel reports 2 to
 * confirmListener after dismissing, while the close icon dismisses with no callback.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.app.Activity
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.android.synthetic.main.dialog_return_visit.view.*

class ReturnVisitPopup(val c: Activity, val phone: String) : CenterPopupView(c) {

    var confirmListener: ((Int) -> Unit)? = null

    override fun onCreate() {
        super.onCreate()

        confirm.click {
            dismiss()
            confirmListener?.invoke(1)
        }

        cancel.click {
            dismiss()
            confirmListener?.invoke(2)
        }

        ivClose.click {
            dismiss()
        }
        // The phone is a val set once here, so the number shown cannot change for this popup
        // instance.
        tvPhone.text = phone
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_return_visit
    }


}
