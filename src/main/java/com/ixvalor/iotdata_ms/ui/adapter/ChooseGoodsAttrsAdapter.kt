/*
 * Renders one row per product spec (a label plus a grid of values) and turns the user's picks into
 * one goods ID for selectCallBack. Each row gets its own ChooseGoodsAttrsListAdapter, stored in
 * mAdapters at the row's layout position so a rebound row reuses the same inner adapter. A click
 * on a value toggles it, clears the other values in that row and adjusts the shared selectNum
 * counter. Once selectNum equals the number of inner adapters, the goods-ID lists of the selected
 * values are intersected and the first common ID is reported with code 1; otherwise code 0 and an
 * empty string are reported.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.SelectCallBack
import com.ixvalor.iotdata_ms.pojo.StoreGoodsListBean
import com.ixvalor.iotdata_ms.pojo.StoreGoodsListBean.SpecInfo.SpecValueInfo
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.vertical
import com.fondesa.recyclerviewdivider.RecyclerViewDivider

class ChooseGoodsAttrsAdapter(
    private val selectCallBack: SelectCallBack
) : BaseQuickAdapter<StoreGoodsListBean.SpecInfo, BaseViewHolder>(R.layout.item_choose_attrs_rv) {
    /**
     * One inner adapter per spec row, indexed by layout position; the click handler reads
     * mAdapters[0], [1] and [2] by index, so this order must match the row order.
     */
    private val mAdapters = mutableListOf<ChooseGoodsAttrsListAdapter>()
    /**
     * Selected values across all rows; since a row keeps at most one selection, this equals the
     * number of rows that have a choice.
     */
    private var selectNum = 0

    override fun convert(helper: BaseViewHolder, item: StoreGoodsListBean.SpecInfo?) {
        helper.setText(com.ixvalor.iotdata_durex.R.id.label, item?.specName)
        val rv: RecyclerView = helper.getView(com.ixvalor.iotdata_durex.R.id.rv)
        rv.vertical(3)

        // Reuse the adapter already made for this position, else create one. For example, binding
        // positions 0, 1, 2 fills mAdapters to size 3, and rebinding position 1 then reuses
        // mAdapters[1].
        if (mAdapters.isNotEmpty() && mAdapters.size > helper.layoutPosition) {
            rv.adapter = mAdapters[helper.layoutPosition]
        } else {
            val adapter = ChooseGoodsAttrsListAdapter()
            rv.adapter = adapter
            // Inserting at an index needs that index to be at most the current size, which holds
            // when rows are first bound in order 0, 1, 2.
            mAdapters.add(helper.layoutPosition, adapter)
        }
        // The spacing divider is added only when the RecyclerView has no decoration yet, so
        // rebinding a recycled row does not stack extra spacing.
        if (rv.itemDecorationCount <= 0) {
            RecyclerViewDivider.with(mContext)
                .size(CommonUtils.dp2px(15f))
                .asSpace()
                .build()
                .addTo(rv)
        }
        mAdapters[helper.layoutPosition].setNewData(item?.specValueInfo)
        // The listener is replaced on every bind and captures helper, so helper.layoutPosition is
        // read at click time.
        mAdapters[helper.layoutPosition]
            .setOnItemClickListener { adapter, _, position ->
                val data1 = adapter.data as MutableList<SpecValueInfo>
                //统计当前属性被选中的数量
                data1.forEachIndexed { index, specValueInfo ->
                    if (index == position) {
                        // Toggling the tapped value: selecting it adds one to selectNum,
                        // deselecting it subtracts one.
                        specValueInfo.isSelected = !specValueInfo.isSelected
                        if (specValueInfo.isSelected) {
                            selectNum++
                        } else {
                            selectNum--
                        }
                    } else {
                        // Any other selected value in this row is cleared and uncounted. Example:
                        // A is selected and the user taps B; A's branch subtracts 1, B's adds 1,
                        // so selectNum is unchanged.
                        if (specValueInfo.isSelected) {
                            selectNum--
                        }
                        specValueInfo.isSelected = false
                    }
                }
                // Redraw so each TextView's selected state follows the updated flags.
                mAdapters[helper.layoutPosition].notifyDataSetChanged()

                //当前选中项数量 等于 属性规格的数量 表示可选规格全部被选中
                if (selectNum == mAdapters.size) {
                    // Goods IDs gathered from the selected value of rows 0, 1 and 2.
                    val set1 = mutableListOf<Int>()
                    val set2 = mutableListOf<Int>()
                    val set3 = mutableListOf<Int>()
                    var goodsId = ""
                    // Only counts 1 to 3 set goodsId; any other count leaves it empty while code 1
                    // is still reported.
                    when (selectNum) {
                        1 -> {//商品的规格属性，只有一种存在规格名称
                            mAdapters[0].data.forEach {
                                if (it.isSelected) {
                                    goodsId = it.goodsIdList?.get(0).toString()
                                }
                            }
                        }

                        2 -> {//商品的规格属性有两种，例如：（颜色：红色/黑色/白色；规格：175/180/190）
                            //取两项所选值对应商品ID的交集中的某一项
                            mAdapters[0].data.forEach {
                                if (it.isSelected) {
                                    set1.addAll(it.goodsIdList as MutableList<Int>)
                                }
                            }
                            mAdapters[1].data.forEach {
                                if (it.isSelected) {
                                    set2.addAll(it.goodsIdList as MutableList<Int>)
                                }
                            }
                            // Example: row 0's selected value lists [5, 7] and row 1's lists [7,
                            // 9]; retainAll leaves [7], so goodsId becomes "7". With no shared ID,
                            // goodsId stays empty.
                            set1.retainAll(set2)
                            if (set1.isNotEmpty()) {
                                goodsId = set1[0].toString()//选择一种交集
                            }
                        }

                        3 -> {//可参照 两种规格属性的情况
                            mAdapters[0].data.forEach {
                                if (it.isSelected) {
                                    set1.addAll(it.goodsIdList as MutableList<Int>)
                                }
                            }
                            mAdapters[1].data.forEach {
                                if (it.isSelected) {
                                    set2.addAll(it.goodsIdList as MutableList<Int>)
                                }
                            }
                            mAdapters[2].data.forEach {
                                if (it.isSelected) {
                                    set3.addAll(it.goodsIdList as MutableList<Int>)
                                }
                            }
                            // The same intersection across three rows: set1 keeps only IDs present
                            // in both set2 and set3.
                            set1.retainAll(set2)
                            set1.retainAll(set3)
                            if (set1.isNotEmpty()) {
                                goodsId = set1[0].toString()//选择一种交集
                            }
                        }
                    }
                    // Code 1 marks a complete selection; goodsId may still be empty when the lists
                    // share no ID.
                    selectCallBack.onSelect(1, goodsId)
                } else {
                    // Code 0 marks an incomplete selection.
                    selectCallBack.onSelect(0, "")
                }
            }
    }
}
