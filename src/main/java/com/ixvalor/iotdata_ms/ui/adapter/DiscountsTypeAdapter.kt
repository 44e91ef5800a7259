/*
 * Shows each discount as one TextView line whose wording depends on DiscountsModel.type.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.DiscountsModel

/**
 * @Description: 优惠类型
 */
class DiscountsTypeAdapter() : BaseQuickAdapter<DiscountsModel, BaseViewHolder>(R.layout.item_discounts_type) {
    override fun convert(helper: BaseViewHolder, item: DiscountsModel) {
        // Types 0 and 3 wrap the value as a discount rate, type 1 as a coupon amount in yuan, and
        // type 2 shows it unchanged. For example, type 0 with discounts "8.5" gives "会员8.5折". Type
        // 4 and any other type show empty text.
        val info = when (item.type) {
            0 -> {
                "会员${item.discounts}折"
            }
            1 -> {
                "优惠券￥${item.discounts}元"
            }
            2 -> {
                item.discounts
            }
            3 -> {
                "整单${item.discounts}折"
            }
            else -> {
                ""
            }
        }
        (helper.itemView as TextView).text = info
    }
}
