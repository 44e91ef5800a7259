/*
 * Shows each selected user's name and sends taps on the delete view to the adapter's child-click
 * callback for the host to handle.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.UserBean

class SelectedUserListAdapter : BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.item_selected_fans) {
    override fun convert(helper: BaseViewHolder, item: UserBean?) {
        helper.setText(R.id.tvTitle, item!!.name)
            .addOnClickListener(R.id.tvDel)
    }
}
