package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import com.ixvalor.iotdata_ms.pojo.StoreGoodsListBean
import com.ixvalor.iotdata_ms.ui.dialog.MoneyInputPopup
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * 单品改价弹窗: the money input popup, opened with the item's retail price. On confirm the item
 * takes the new price and [onConfirm] gets the new total, e.g. 100.00 − (30.00 − 25.00) × 2 =
 * 90.00, rounded to two decimals. The popup then closes.
 */
fun SingleGoodsPriceEditPopup(
    c: Context,
    item: StoreGoodsListBean.GoodsStock,
    sumPrice: Double,
    onConfirm: (Double) -> Unit
): MoneyInputPopup =
    MoneyInputPopup(c, item.retailPrice).apply {
        confirmListener = { price ->
            val result = sumPrice - (item.retailPrice - price) * item.selectedNum
            item.retailPrice = price
            onConfirm(DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(result).toDouble())
            dismiss()
        }
    }
