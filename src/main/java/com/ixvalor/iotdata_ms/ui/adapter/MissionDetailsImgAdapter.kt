/*
 * Binds one image cell. The string "add_btn" shows the add picture with no delete button; any
 * other string is loaded as a photo, and flag decides whether its delete button shows.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.utils.loadPhoto

class MissionDetailsImgAdapter(private val flag: Boolean) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_mission_details_img) {
    override fun convert(helper: BaseViewHolder, item: String) {
        if (item == "add_btn") {
            helper.getView<ImageView>(R.id.img).setImageResource(R.mipmap.add_pic)
            helper.setGone(R.id.delete_btn, false)
        } else {
            helper.setGone(R.id.delete_btn, flag)
            loadPhoto(helper.getView(R.id.img), item)
        }
        // The delete button is registered for child clicks on every bind, so the owning adapter's
        // child-click listener gets the cell position.
        helper.addOnClickListener(R.id.delete_btn)
    }

}
