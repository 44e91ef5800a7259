/*
 * Binds widget rows with an icon and two labels, then uses isSelect and item.showArrow to choose
 * between the arrow and the checkbox.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.WidgetItem

class WidgetAdapter(val isSelect:Boolean = true) :
    BaseQuickAdapter<WidgetItem, BaseViewHolder>(R.layout.item_widget) {
    override fun convert(helper: BaseViewHolder, item: WidgetItem) {
        helper.setImageResource(R.id.icon, item.icon)
            .setText(R.id.label, item.label)
            .setText(R.id.sub_label, item.subLabel)
        // With isSelect, showArrow shows exactly one of the arrow or the checkbox; without it, the
        // checkbox stays hidden and the arrow appears only when showArrow is false.
        if(isSelect){
            helper.setGone(R.id.right_arrow, item.showArrow)
                .setGone(R.id.cbCheck, !item.showArrow)
        }else{
            helper.setGone(R.id.right_arrow, !item.showArrow)
                .setGone(R.id.cbCheck, false)
        }
        helper.getView<CheckBox>(R.id.cbCheck).isChecked = item.isCheck
    }
}
