/*
 * Shows work entries as a title with its icon drawn above it, plus a count badge that appears only
 * when tips is positive.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.WorkItem

class WorkAdapter : BaseQuickAdapter<WorkItem, BaseViewHolder>(R.layout.item_work_detail) {
    override fun convert(helper: BaseViewHolder, item: WorkItem?) {
        val tvTitle = helper.getView<TextView>(R.id.tvTitle)
        val tvNum = helper.getView<TextView>(R.id.tvNum)
        tvTitle.text = item!!.name
        // Zero resource ids leave the left, right and bottom sides without drawables.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(0,item.icon,0,0)
        // Zero or negative tips hide the badge with GONE, so it takes no space.
        if(item.tips > 0){
            tvNum.visibility= View.VISIBLE
            tvNum.text = item.tips.toString()
        }else{
            tvNum.visibility= View.GONE
        }
    }
}
