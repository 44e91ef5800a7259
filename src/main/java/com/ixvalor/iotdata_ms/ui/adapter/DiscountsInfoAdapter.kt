/*
 * Lists discount entries, each row showing a label chosen by DiscountsModel.type next to the
 * discounts value.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.DiscountsModel

/**
 * @Description: 优惠信息
 */
class DiscountsInfoAdapter(
    private val allMoney: Double,
) : BaseQuickAdapter<DiscountsModel, BaseViewHolder>(R.layout.item_discounts_info) {

    override fun convert(helper: BaseViewHolder, item: DiscountsModel) {
        // Types 0 to 4 map to member discount, coupon, marketing activity, whole-order discount
        // and manual change; any other type gets an empty label.
        val labelStr = when (item.type) {
            0 -> {
                "会员折扣:"
            }
            1 -> {
                "优惠券:"
            }
            2 -> {
                "营销活动:"
            }
            3 -> {
                "整单折扣:"
            }
            4 -> {
                "手动更改:"
            }
            else -> {
                ""
            }
        }
        helper.setText(com.ixvalor.iotdata_durex.R.id.label, labelStr)
            .setText(R.id.value, item.discounts)

    }
}
