/*
 * Binds widget rows for a fixed display of icon, label and sub-label, with the right arrow always
 * shown and the checkbox always hidden.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.WidgetItem

class TransAdapter(val c: Context) :
    BaseQuickAdapter<WidgetItem, BaseViewHolder>(R.layout.item_widget) {
    override fun convert(helper: BaseViewHolder, item: WidgetItem) {
        helper.setImageResource(R.id.icon, item.icon)
            .setText(R.id.label, item.label)
            .setText(R.id.sub_label, item.subLabel)
            .setTextColor(
                R.id.sub_label,
                if (item.subLabel == "请选择") c.resources.getColor(R.color.color_c9c9c9) else c.resources.getColor(
                    R.color.black
                )
            )
            .setGone(R.id.right_arrow, true)
            .setGone(R.id.cbCheck, false)

    }
}
