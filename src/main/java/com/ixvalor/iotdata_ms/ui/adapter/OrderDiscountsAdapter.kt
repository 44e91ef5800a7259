/*
 * Lists discount choices: an entry whose discount equals "is_add" shows only the add view, and any
 * other entry shows only a label of its value followed by 折. Taps on either view go to the
 * adapter's child-click listener.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.DiscountsBean

class OrderDiscountsAdapter : BaseQuickAdapter<DiscountsBean, BaseViewHolder>(R.layout.item_choose_discounts){
    override fun convert(helper: BaseViewHolder, item: DiscountsBean?) {
        helper.apply {
            setGone(R.id.add,item?.discount=="is_add")
                .setGone(R.id.discounts_tv,item?.discount!="is_add")
            setText(R.id.discounts_tv,"${item?.discount}折")
            addOnClickListener(R.id.add)
                .addOnClickListener(R.id.discounts_tv)
        }
    }
}
