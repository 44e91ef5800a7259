/*
 * Binds each member row: the head image is loaded from head_image through loadImage, and the phone
 * and name are set as text. No click handling is set up for these rows.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.MyMembersBean
import com.ixvalor.iotdata_ms.utils.loadImage

class MyMembersAdapter :
    BaseQuickAdapter<MyMembersBean, BaseViewHolder>(R.layout.item_my_members) {
    override fun convert(helper: BaseViewHolder, item: MyMembersBean) {
        loadImage(helper.getView(R.id.head), item.head_image)
        helper.setText(R.id.phone, item.phone)
            .setText(R.id.name, item.name)

    }

}
