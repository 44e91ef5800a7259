/*
 * Shows each rejection entry as its time prefixed with "驳回原因", plus its reason text. It keeps no
 * state and is filled by the mission details adapter from parsed JSON.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.TaskDetailsBean

class MissionRejectAdapter :
    BaseQuickAdapter<TaskDetailsBean.RejectResonBean, BaseViewHolder>(R.layout.item_reject_details) {
    override fun convert(helper: BaseViewHolder, item: TaskDetailsBean.RejectResonBean) {
        helper
            .setText(R.id.reject_endtime, "驳回原因  ${item.time}")
            .setText(R.id.reject_details, item.reason)

    }

}
