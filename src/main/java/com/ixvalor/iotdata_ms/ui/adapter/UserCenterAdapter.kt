/*
 * Binds user-centre menu rows, then adjusts visibility by adapter position: it hides the whole
 * item at 0, 2, 5 and 6 and swaps the normal divider for the large one at 4.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.UserCenterItemModel

class UserCenterAdapter  : BaseQuickAdapter<UserCenterItemModel, BaseViewHolder>(R.layout.item_usercenter){
    override fun convert(helper: BaseViewHolder, item: UserCenterItemModel) {
        helper.setImageResource(R.id.icon, item.icon)
            .setText(R.id.label, item.label)
            .setText(R.id.sub_label, item.subLabel)
        // setGone shows the view when the flag is true and hides it otherwise.
        helper.setGone(R.id.right_arrow,item.showArrow)
        when(helper.layoutPosition){
            0,2 -> {
                helper.setGone(R.id.user_item,false)
            }
            4 -> {
                helper.setGone(R.id.normal_line,false)
                    .setGone(R.id.large_line,true)
            }
            5,6 -> {
                helper.setGone(R.id.user_item,false)
            }
            else -> {
                helper.setGone(R.id.user_item,true)
                    .setGone(R.id.normal_line,true)
                    .setGone(R.id.large_line,false)
            }
        }
    }
}
