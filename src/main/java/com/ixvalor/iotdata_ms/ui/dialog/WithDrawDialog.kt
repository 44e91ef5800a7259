/*
 * Shows a centered confirmation popup for a withdrawal, printing the amount and fee with two
 * decimals and reporting a confirm tap through confirmListener.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.content.Context
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.core.CenterPopupView
import java.text.DecimalFormat

class WithDrawDialog(c: Context,val money: Double,val rate: Double):CenterPopupView(c) {
    var confirmListener: (() -> Unit) ? = null
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_withdraw_confirm
    }
    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvMoney).text = "￥" + DecimalFormat("0.00").format(money)
        // The rate value is shown as the fee amount. DecimalFormat("0.00") turns 12.5 into 12.50.
        findViewById<TextView>(R.id.tvFee).text = "￥" + DecimalFormat("0.00").format(rate)
        click(findViewById<TextView>(R.id.confirm)){
            // Confirm does not dismiss the popup, so the listener's owner decides when to close
            // it.
            confirmListener?.invoke()
        }

        click(findViewById<TextView>(R.id.calcel)){
            dismiss()
        }
    }
}
