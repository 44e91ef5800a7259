/*
 * Lists chosen fans by name, each with a delete view whose taps go to the child-click listener; a
 * null item throws at the !!.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.OfficialFans

class SelectedFansListAdapter : BaseQuickAdapter<OfficialFans,BaseViewHolder>(R.layout.item_selected_fans){
    override fun convert(helper: BaseViewHolder, item: OfficialFans?) {
        helper.setText(com.ixvalor.iotdata_durex.R.id.tvTitle,item!!.name)
        helper.addOnClickListener(com.ixvalor.iotdata_durex.R.id.tvDel)
    }
}
