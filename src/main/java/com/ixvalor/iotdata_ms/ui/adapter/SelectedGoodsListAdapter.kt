/*
 * Binds selected goods rows with name, retail price after ¥, selected quantity and grey spec chips
 * made by splitting specNm on spaces. Taps on the add and subtract views go to the child-click
 * listener. The spec row is GONE when specNm is null or empty, so such rows collapse.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.StoreGoodsListBean
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.margin

class SelectedGoodsListAdapter : BaseQuickAdapter<StoreGoodsListBean.GoodsStock,BaseViewHolder>(R.layout.item_selectedgoodslist) {
    override fun convert(helper: BaseViewHolder, item: StoreGoodsListBean.GoodsStock?) {
        helper.setText(R.id.good_title,item?.goodsName)
                .setText(com.ixvalor.iotdata_durex.R.id.price,"¥${item?.retailPrice}")
                .setText(com.ixvalor.iotdata_durex.R.id.num,"${item?.selectedNum!!.toString()}")
        helper.addOnClickListener(com.ixvalor.iotdata_durex.R.id.add_count)
        helper.addOnClickListener(com.ixvalor.iotdata_durex.R.id.min_count)

        val attrs = helper.getView<LinearLayout>(R.id.attrs_layout)
        // Chips are rebuilt on each bind, after the layout has been emptied.
        attrs.removeAllViews()
        item.specNm?.split(" ")?.forEach {
            val view = createTv(it)
            view.margin(0, 0, CommonUtils.dp2px(8f), 0)
            attrs.addView(view)
        }
        if (item.specNm.isNullOrEmpty()){
            attrs.visibility = View.GONE
        }else{
            attrs.visibility = View.VISIBLE
        }
    }

    /**
     * Builds one spec chip like the order list's, but with 8dp by 5dp padding and 11sp text.
     */
    private fun createTv(s: String?): View {
        val tv = TextView(mContext)
        tv.text = s
        tv.setBackgroundColor(Color.parseColor("#EDEDED"))
        tv.setPadding(CommonUtils.dp2px(8f), CommonUtils.dp2px(5f), CommonUtils.dp2px(8f), CommonUtils.dp2px(5f))
        tv.gravity = Gravity.CENTER
        tv.setTextColor(Color.parseColor("#666666"))
        tv.textSize = 11F
        tv.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT)
        return tv
    }
}
