/*
 * Renders tag chips whose background and text colour switch on isSelected; both branches set both
 * properties, so recycled views never keep the other state's look.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.SortTagsModel

class TagsAdapter : BaseQuickAdapter<SortTagsModel, BaseViewHolder>(R.layout.item_sort_tags) {
    override fun convert(helper: BaseViewHolder, item: SortTagsModel) {
        // The visual state below depends only on item.isSelected, so callers must notify the
        // adapter after toggling it.
        helper.setText(R.id.tag_name, item.label)
        val root = helper.getView<View>(R.id.root)
        if(item.isSelected){
            root.setBackgroundResource(R.drawable.tag_selecte_shape)
            helper.setTextColor(R.id.tag_name, Color.parseColor("#333333"))
        }else{
            root.setBackgroundResource(R.drawable.tag_normal_shape)
            helper.setTextColor(R.id.tag_name, Color.parseColor("#6E6D6D"))
        }
    }
}
