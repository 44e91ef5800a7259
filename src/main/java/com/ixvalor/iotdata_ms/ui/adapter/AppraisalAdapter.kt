/*
 * Lists comment entries, each showing item name, the date part of createdAt and star_level as a
 * rating.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.ExpenseBean

class AppraisalAdapter :
    BaseQuickAdapter<ExpenseBean.Comment.Comment1, BaseViewHolder>(R.layout.item_appraisal) {
    override fun convert(helper: BaseViewHolder, item: ExpenseBean.Comment.Comment1) {
        // Splitting on "T" keeps the text before the first "T"; a value without "T" is shown
        // whole.
        helper.setText(com.ixvalor.iotdata_durex.R.id.label, item.item_name)
            .setText(com.ixvalor.iotdata_durex.R.id.date, item.createdAt.split("T")[0])
            .setRating(R.id.rating, item.star_level.toFloat())
    }
}
