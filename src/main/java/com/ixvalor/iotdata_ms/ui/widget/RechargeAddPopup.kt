/*
 * Shows a centered popup for entering an amount: confirm checks the text, rounds it to two
 * decimals and passes it to `confirmListener`, while cancel dismisses. Confirm does not dismiss
 * the popup itself.
 */
package com.ixvalor.iotdata_ms.ui.widget

import android.content.Context
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.android.synthetic.main.popup_recharge_add.view.*
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class RechargeAddPopup(c: Context) : CenterPopupView(c) {
    override fun getImplLayoutId(): Int = R.layout.popup_recharge_add
    var confirmListener: ((Double)->Unit)? = null
    override fun onCreate() {
        super.onCreate()
        confirm.click {
            if (edit.text.toString().isEmpty()){
                T.show(context,"金额不能为空", 2)
                return@click
            }
            val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
            // Text that does not parse becomes 0.0, so the next check rejects it; "0.001" formats
            // to "0.00" and is rejected too, while "3.456" becomes 3.46.
            val moneyNum = edit.text.toString().toDoubleOrNull()?.let { df.format(it).toDouble() } ?: 0.0
            if (moneyNum <= 0){
                T.show(context,"金额需大于0且最多2位小数", 2)
                return@click
            }
            confirmListener?.invoke(moneyNum)
        }
        calcel.click {
            dismiss()
        }
    }
}
