/*
 * Handles a tap on the actual price. With permission "F0027" it opens a MoneyInputPopup that
 * starts from the current mActualPrice and opens the soft keyboard; on confirm it applies the new
 * price to the activity. Without that permission, only the "无此操作权限" (no permission for this
 * operation) message is shown.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.ixvalor.iotdata_ms.ui.dialog.MoneyInputPopup
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.lxj.xpopup.XPopup

internal class ActualPriceClickListener(private val activity: OrderResultActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        if (CommonUtils.hasOperatePermission("F0027")) {
            val popup = XPopup.Builder(activity)
                .autoOpenSoftInput(true)
                .asCustom(MoneyInputPopup(activity, activity.mActualPrice)) as MoneyInputPopup
            // updateGoodsPrice receives the new price and the still-unchanged old mActualPrice, so
            // mActualPrice is overwritten only after that call. updateManualDiscount then runs on
            // the new value.
            popup.confirmListener = { changePrice: Double ->
                activity.hasChangePrice = true
                activity.updateGoodsPrice(1, changePrice, activity.mActualPrice)
                activity.mActualPrice = changePrice
                activity.updateManualDiscount()
                popup.dismiss()
            }
            popup.show()
        } else {
            T.show(activity, "无此操作权限", 2)
        }
    }
}
