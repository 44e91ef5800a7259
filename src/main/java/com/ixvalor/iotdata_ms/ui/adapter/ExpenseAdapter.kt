/*
 * Binds an order-history row with the store name, the amount, the time, the order number and a
 * payment label. The label comes from mapping the numeric payment_type to one of six fixed texts.
 * When transaction_type is 1, an extra icon appears at the left of the store name, and it is
 * cleared for any other value.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_durex.R as DurexR
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.ExpenseBean
import com.ixvalor.iotdata_ms.utils.drawable

class ExpenseAdapter : BaseQuickAdapter<ExpenseBean.Order, BaseViewHolder>(R.layout.item_expense_history) {

    override fun convert(helper: BaseViewHolder, item: ExpenseBean.Order) {
        var payType = ""
        // Codes 0 to 4 each have their own label. Any other value, including negatives, falls back
        // to the last label.
        when(item.payment_type){
            0 -> payType = "现金支付"
            1 -> payType = "支付宝支付"
            2 -> payType = "微信支付"
            3 -> payType = "银行卡支付"
            4 -> payType = "储值支付"
            else -> payType = "其他支付"
        }
        helper.setText(DurexR.id.store_name, item.store_name)
                .setText(DurexR.id.price, "¥"+item.actual_payment_amount)
                .setText(R.id.expense_time, "时间:"+item.sold_at)
                .setText(R.id.order_id, "单号:"+item.order_no)
                .setText(R.id.pay_type, payType)

        val tv = helper.getView<TextView>(DurexR.id.store_name)
        if(item.transaction_type == 1){
            tv.setCompoundDrawablesWithIntrinsicBounds(drawable(mContext, R.mipmap.tui), null, null, null);
        }else{
            // The icon is cleared because rows are recycled and an earlier row may have set it.
            tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

    }

}
