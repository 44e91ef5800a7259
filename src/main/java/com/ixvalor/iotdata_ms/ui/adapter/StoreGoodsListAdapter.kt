/*
 * Binds goods rows with an image loaded through loadImage, the goods name, and a price taken from
 * the first stock entry; taps on the add icon go to the adapter's child-click callback.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.StoreGoodsListBean
import com.ixvalor.iotdata_ms.utils.loadImage

class StoreGoodsListAdapter(private val type:Int) : BaseQuickAdapter<StoreGoodsListBean, BaseViewHolder>(R.layout.item_storegoodslist) {
    override fun convert(helper: BaseViewHolder, item: StoreGoodsListBean?) {
        var img = helper.getView<ImageView>(R.id.img)
        loadImage(img,item?.goodsImageUrl)
        helper.setText(R.id.title,item?.goodsName)
            .setText(R.id.price,"¥${item?.goodsStock?.get(0)?.retailPrice}")
        helper.addOnClickListener(R.id.add)
        helper.getView<ImageView>(R.id.add).setImageResource(R.mipmap.ldsp_jia)
    }
}
