/*
 * Fills each sales-activity row with an image resource and two text lines taken straight from the
 * bean.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.SellActivityBean

class SellActivityAdapter : BaseQuickAdapter<SellActivityBean, BaseViewHolder>(R.layout.item_sell_activity) {
    override fun convert(helper: BaseViewHolder, item: SellActivityBean?) {
        // item!! throws on a null row, and the chained calls after it rely on that non-null item.
        helper.setImageResource(R.id.img, item!!.img)
            .setText(R.id.tv1, item.label)
            .setText(R.id.tv2, item.sub)
    }
}
