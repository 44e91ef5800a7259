/*
 * Shows a bottom sheet with two send options and a close icon; tapping an option passes that
 * option's view id to onClick, and the close icon only dismisses the sheet.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.content.Context
import android.widget.ImageView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.utils.DrawableTextView
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.core.BottomPopupView

class GivingCouponBottomPopup(c: Context) : BottomPopupView(c) {
    /**
     * Receives either R.id.send_dm or R.id.send_online. While it is null, taps on those options do
     * nothing.
     */
    var onClick: ((Int) -> Unit)? = null

    override fun getImplLayoutId(): Int = R.layout.layout_givingcoupon

    override fun onCreate() {
        super.onCreate()
        findViewById<DrawableTextView>(R.id.send_dm).click {
            onClick?.invoke(findViewById<DrawableTextView>(R.id.send_dm).id)
        }
        findViewById<DrawableTextView>(R.id.send_online).click {
            onClick?.invoke(findViewById<DrawableTextView>(R.id.send_online).id)
        }
        findViewById<ImageView>(R.id.close).click {
            dismiss()
        }

    }
}
