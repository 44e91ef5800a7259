/*
 * Binds user-info rows by position: row 0 loads item.value as a head image, row 2 shows the right
 * arrow beside the value text, and every other row shows the value as text.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.UserInfoModel
import com.ixvalor.iotdata_ms.utils.loadHead

class UserInfoAdapter : BaseQuickAdapter<UserInfoModel, BaseViewHolder>(R.layout.item_userinfo) {
    override fun convert(helper: BaseViewHolder, item: UserInfoModel) {
        helper.setText(R.id.label, item.label)
        when(helper.layoutPosition){
            // Row 0 never sets the value text, so item.value serves only as the image source
            // there.
            0 -> {
                var head= helper.getView<ImageView>(R.id.head)
                loadHead(head,item.value)
                helper.setGone(R.id.head,true)
            }
            2 -> {
                helper.setGone(R.id.right_arrow,true)
                helper.setText(R.id.value, item.value)
            }
            else ->{
                helper.setText(R.id.value, item.value)
            }
        }
    }
}
