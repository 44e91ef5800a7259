/*
 * Binds one spec value to a TextView whose text is the value name and whose selected state mirrors
 * isSelected, so the layout can show which value is chosen in its row.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.StoreGoodsListBean.SpecInfo.SpecValueInfo

/**
 * 商品规格属性，当前属性下面可供选择的标签
 */
class ChooseGoodsAttrsListAdapter : BaseQuickAdapter<SpecValueInfo, BaseViewHolder>(
    R.layout.item_choose_attrs_item
) {
    override fun convert(helper: BaseViewHolder, item: SpecValueInfo?) {
        val tv = helper.itemView as TextView
        tv.text = item?.specValueName
        tv.isSelected = item!!.isSelected
    }
}
