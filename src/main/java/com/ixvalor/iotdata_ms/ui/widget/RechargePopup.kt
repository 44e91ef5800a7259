/*
 * Shows a centered popup that collects an amount, a memo and a direction (the first radio option
 * or any other), and hands a signed amount with the memo to confirmListener. onCreate checks the
 * first radio child and tracks later changes in type, which the confirm handler reads to choose
 * the sign. The amount is validated and rounded to two decimals. Confirm does not call dismiss
 * itself; only cancel does.
 */
package com.ixvalor.iotdata_ms.ui.widget

import android.content.Context
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.core.CenterPopupView
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class RechargePopup constructor(c: Context) : CenterPopupView(c) {
    /**
     * 0 while the first radio child is checked and 1 for any other child. It is read at confirm
     * time to choose the sign.
     */
    var type = 0
    /**
     * Receives the amount, positive or negated, and the memo text. When it is null, a valid
     * confirm does nothing.
     */
    var confirmListener: ((Double, String) -> Unit)? = null
    override fun getImplLayoutId(): Int {
        return R.layout.popup_recharge
    }

    override fun onCreate() {
        super.onCreate()
        // The first child is checked before the listener is attached, so no change event fires
        // here and type keeps its initial 0, matching the checked option.
        findViewById<RadioGroup>(R.id.rgType)
                .check(findViewById<RadioGroup>(R.id.rgType).getChildAt(0).id)
        findViewById<RadioGroup>(R.id.rgType).setOnCheckedChangeListener { group, i ->
            type = if (i == group.getChildAt(0).id) {
                0
            } else {
                1
            }

        }

        click(findViewById<TextView>(R.id.confirm)) {
            if (findViewById<EditText>((R.id.edit)).text.toString().isEmpty()) {
                T.show(context, "金额不能为空", 2)
                return@click
            }
            if (findViewById<EditText>((R.id.memo)).text.toString().isEmpty()) {
                T.show(context, "备注不能为空", 2)
                return@click
            }
            val df = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
            val number = findViewById<EditText>((R.id.edit)).text.toString().toDoubleOrNull()?.let { df.format(it) }
            // Non-numeric text gives null and is rejected. Negatives and values that round to
            // 0.00, such as 0.004, are also rejected. Input with more decimals is rounded rather
            // than refused.
            if (number == null || number.toDouble() <= 0) {
                T.show(context, "金额需大于0且最多2位小数", 2)
                return@click
            }

            confirmListener?.apply {
                //类型不为0时金额取负
                if (type == 0) {
                    this.invoke(number.toDouble(), findViewById<EditText>((R.id.memo)).text.toString())
                } else {
                    this.invoke(-number.toDouble(), findViewById<EditText>((R.id.memo)).text.toString())
                }

            }
        }
        click(findViewById<TextView>(R.id.calcel)) {
            dismiss()
        }
    }


}
