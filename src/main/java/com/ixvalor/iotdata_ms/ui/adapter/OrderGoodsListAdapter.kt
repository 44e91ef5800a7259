/*
 * Binds one ordered goods row with name, retail and original price to two decimals after ¥,
 * quantity after x, image and a row of grey spec chips made from specNm. The original price is
 * drawn struck through. The spec row is hidden but keeps its space when specNm is null or empty.
 * Taps on editPrice go to the child-click listener.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.StoreGoodsListBean
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.loadImage
import com.ixvalor.iotdata_ms.utils.margin

class OrderGoodsListAdapter : BaseQuickAdapter<StoreGoodsListBean.GoodsStock,BaseViewHolder>(R.layout.item_order_goodslist){
    override fun convert(helper: BaseViewHolder, item: StoreGoodsListBean.GoodsStock?) {
        helper.setText(R.id.goods_title,item?.goodsName)
                .setText(com.ixvalor.iotdata_durex.R.id.price,"¥${String.format("%.2f", item?.retailPrice)}")
            .setText(com.ixvalor.iotdata_durex.R.id.num,"x${item?.selectedNum}")
        val img = helper.getView<ImageView>(R.id.goods_img)
        loadImage(img, item?.goodsImg)
        val attrsLayout = helper.getView<LinearLayout>(R.id.attrs_layout)
        // Chips are rebuilt on every bind, so each row shows only its own item's specs.
        attrsLayout.removeAllViews()
        if (item!=null){
            // Splitting on spaces gives one chip per word; "Red XL" gives the chips "Red" and
            // "XL", each with an 8dp right margin.
            item.specNm?.split(" ")?.forEach {
                val tv = createTv(it)
                tv.margin(0, 0, CommonUtils.dp2px(8f), 0)
                attrsLayout.addView(tv)
            }
        }
        if (item?.specNm == ""||item?.specNm.isNullOrEmpty()){
            // INVISIBLE rather than GONE keeps the row's space, so the layout height stays the
            // same with or without specs.
            attrsLayout.visibility = View.INVISIBLE
        }else{
            attrsLayout.visibility = View.VISIBLE
        }
        helper.getView<TextView>(R.id.originPrice).apply {
                paint.flags = Paint.STRIKE_THRU_TEXT_FLAG

            text = "¥${String.format("%.2f", item?.originalPrice)}"
        }
        helper.addOnClickListener(R.id.editPrice)
    }

    /**
     * Builds one spec chip with a light grey background, 6dp by 3dp padding, centered grey 10sp
     * text and wrap-content MarginLayoutParams.
     */
    private fun createTv(s: String?): View {
        val tv = TextView(mContext)
        tv.text = s
        tv.setBackgroundColor(Color.parseColor("#EDEDED"))
        tv.setPadding(CommonUtils.dp2px(6f), CommonUtils.dp2px(3f), CommonUtils.dp2px(6f), CommonUtils.dp2px(3f))
        tv.gravity = Gravity.CENTER
        tv.setTextColor(Color.parseColor("#666666"))
        tv.textSize = 10F
        tv.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT)
        return tv
    }

}
