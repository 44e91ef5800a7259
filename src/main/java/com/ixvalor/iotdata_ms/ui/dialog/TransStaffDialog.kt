/*
 * Shows a centered dialog with two choices that report 0 or 1 to confirmListener, plus a close
 * button. Choosing an option does not dismiss the dialog; only the close icon does.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils

class TransStaffDialog(val a: Activity) : CenterPopupView(a) {

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvTransMe).click { confirmListener?.invoke(0) }
        findViewById<TextView>(R.id.tvTransOther).click { confirmListener?.invoke(1) }
        findViewById<ImageView>(R.id.ivClose).click { dismiss() }
    }

    /**
     * Caps the width at 90% of the app width, e.g. 1080 px gives 972.
     */
    override fun getMaxWidth(): Int = (XPopupUtils.getAppWidth(context) * .9f).toInt()

    override fun getImplLayoutId(): Int = R.layout.dialog_trans_staff

    var confirmListener: ((Int) -> Unit)? = null

}
