/*
 * Handles taps on a goods row's child view so the user can override that item's retail price, but
 * only with permission code "F0027". A money-input popup opens, prefilled with the row's current
 * price. On confirm, the activity's actual total is shifted by the price difference times the
 * selected quantity, and the row's price is overwritten. The 实收 label and the row are then
 * refreshed, and the activity recomputes its manual discount.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.text.Html
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.StoreGoodsListBean.GoodsStock
import com.ixvalor.iotdata_ms.ui.dialog.MoneyInputPopup
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.lxj.xpopup.XPopup
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * 手动改价格监听
 */
class ManualPriceClickListener(private val activity: OrderResultActivity) : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        //目前仅判断改价权限
        if (CommonUtils.hasOperatePermission("F0027")) {
            val popup = XPopup.Builder(activity).autoOpenSoftInput(true)
                    .asCustom(
                            MoneyInputPopup(activity,
                                    (adapter.data[position] as GoodsStock).retailPrice)
                    ) as MoneyInputPopup
            popup.confirmListener = { price ->
                activity.hasChangePrice = true
                val actualPrice = activity.mActualPrice - (activity.mData[position]
                        .retailPrice - price) * activity.mData[position].selectedNum
                activity.mActualPrice = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format(actualPrice).toDouble()
                activity.mData[position].retailPrice = price
                activity.findViewById<TextView>(R.id.reality_money).text = Html.fromHtml("实收:<font color=red>" + "¥" + activity.mActualPrice + "</font>")
                adapter.notifyItemChanged(position)
                activity.updateManualDiscount()
                popup.dismiss()
            }
            popup.show()
        } else {
            //弹出警告dialog
            T.show(activity, "无此操作权限", 2)
        }
    }
}
