/*
 * Renders sort tags as chips whose background and text color follow each item's isSelected flag.
 * Selection lives in the model, so the look changes only after the flag is toggled and the item is
 * bound again.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.graphics.Color
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.SortTagsModel

class MaterialTagsAdapter : BaseQuickAdapter<SortTagsModel, BaseViewHolder>(R.layout.item_sort_tags) {
    override fun convert(helper: BaseViewHolder, item: SortTagsModel) {
        helper.setText(R.id.tag_name, item.label)
        val root = helper.getView<View>(R.id.root)
        // Both branches set the background and the text color, so a recycled view never keeps the
        // previous tag's style.
        if (item.isSelected) {
            root.setBackgroundResource(R.drawable.material_tag_select_shape)
            helper.setTextColor(R.id.tag_name, Color.parseColor("#2B2B2B"));
        } else {
            root.setBackgroundResource(R.drawable.material_tag_normal_shape)
            helper.setTextColor(R.id.tag_name, Color.parseColor("#727272"))
        }
    }
}
