/*
 * Shows a centered dialog with an amount field prefilled from price. On confirm it validates the
 * text, rounds it to two decimals and passes it to confirmListener. Cancel dismisses the dialog;
 * confirm leaves it open.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.content.Context
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.android.synthetic.main.popup_input_money.view.*
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class MoneyInputPopup : CenterPopupView {

    val price: Double
    var confirmListener: ((Double) -> Unit)? = null
    constructor(c: Context, price: Double) : super(c) {
        this.price = price
    }

    override fun getImplLayoutId() = R.layout.popup_input_money

    override fun onCreate() {
        super.onCreate()
        edit.setText(DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(price).toString())
        edit.setSelection(edit.text.length)

        confirm.click {
            if (edit.text.toString().isEmpty()) {
                T.show(context, "金额不能为空", 2)
                return@click

            }
            val amount = edit.text.toString().toDoubleOrNull()
            if (amount == null || !amount.isFinite()) {
                T.show(context, "金额需大于0且最多2位小数", 2)
                return@click
            }
            // Rounds through the formatter, so 3.456 becomes 3.46; only values below zero are
            // rejected, which lets 0 through.
            val new = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(amount).toDouble()
            if (new < 0) {
                T.show(context, "金额需大于0且最多2位小数", 2)
                return@click
            }

            confirmListener?.invoke(new)

        }
        calcel.click {
            dismiss()
        }

    }
}
