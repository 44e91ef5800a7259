/*
 * Shows level entries as checkable views whose toggles write back into each bean's isSelected.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.SortLevelBean

class SortLevelAdapter : BaseQuickAdapter<SortLevelBean, BaseViewHolder>(R.layout.item_sort_level) {
    override fun convert(helper: BaseViewHolder, item: SortLevelBean) {
        helper.setText(R.id.level, item.name)
        // The listener is cleared first so that setChecked below, on a recycled view, does not
        // fire the previous row's listener and overwrite that bean.
        helper.setOnCheckedChangeListener(R.id.level, null)
        helper.setChecked(R.id.level, item.isSelected)
        helper.setOnCheckedChangeListener(R.id.level) { _, it ->
            item.isSelected = it
        }
    }
}
