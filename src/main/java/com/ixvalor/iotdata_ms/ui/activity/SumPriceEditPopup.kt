package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import com.ixvalor.iotdata_ms.ui.dialog.MoneyInputPopup

/**
 * 整单改价弹窗: the money input popup, opened with the current total. The entered total is
 * handed to [onConfirm] and the popup closes.
 */
fun SumPriceEditPopup(c: Context, price: Double, onConfirm: (Double) -> Unit): MoneyInputPopup =
    MoneyInputPopup(c, price).apply {
        confirmListener = {
            onConfirm(it)
            dismiss()
        }
    }
