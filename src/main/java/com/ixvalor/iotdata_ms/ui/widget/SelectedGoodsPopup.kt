/*
 * A part-shadow popup that lists selected goods stock entries and lets the user raise or lower
 * each entry's count, remove an entry or clear all. The host fills it through setData and listens
 * through the three callbacks. Count changes are made in place on the adapter's items, and the row
 * is refreshed before the host hears the row position. The total label is computed only when the
 * popup finishes showing.
 */
package com.ixvalor.iotdata_ms.ui.widget

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.StoreGoodsListBean
import com.ixvalor.iotdata_ms.ui.adapter.SelectedGoodsListAdapter
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.PartShadowPopupView
import com.lxj.xpopup.interfaces.OnConfirmListener

class SelectedGoodsPopup(val c: Context) : PartShadowPopupView(c) {
    private val mDatas= mutableListOf<StoreGoodsListBean.GoodsStock>()
    /**
     * Replaces the backing list's contents in place and notifies the adapter, so the list object
     * bound in onCreate stays the same.
     */
    fun setData(datas:List<StoreGoodsListBean.GoodsStock>) {
        mDatas.clear()
        mDatas.addAll(datas)
        mAdapter.notifyDataSetChanged()
    }
    override fun getImplLayoutId(): Int {
        return R.layout.popup_selectedgoods
    }
    override fun doAfterShow() {
        super.doAfterShow()
        setNumTv()
    }
    /**
     * Sums selectedNum over the adapter's items; for example, counts 2 and 3 give "已选商品:5".
     */
    fun setNumTv() {
        var totalNum=0
        mAdapter.data.forEach {
            totalNum+=it.selectedNum
        }
        findViewById<TextView>(R.id.goods_num).text="已选商品:$totalNum"
    }
    /**
     * Lazy, so setData can notify it even before onCreate has run.
     */
    val mAdapter by lazy { SelectedGoodsListAdapter() }
    /**
     * Each receives the adapter position of the affected row.
     */
    var removeCallback: ((Int) -> Unit)? = null
    var numChangedCallback: ((Int) -> Unit)? = null
    var clearCallback: (() -> Unit)? = null
    override fun onCreate() {
        super.onCreate()
        with(findViewById<RecyclerView>(R.id.rv)) {
            vertical()
            adapter = mAdapter
        }
        mAdapter.setNewData(mDatas)
        findViewById<TextView>(R.id.clear).click {
            clearCallback?.invoke()
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                // Raises the count by one, e.g. 2 to 3.
                com.ixvalor.iotdata_durex.R.id.add_count -> {
                    mAdapter.data[position].apply {
                        selectedNum += 1
                        mAdapter.notifyItemChanged(position)
                        numChangedCallback?.invoke(position)
                    }
                }
                com.ixvalor.iotdata_durex.R.id.min_count -> {
                    // The count only drops while it is above 1; at 1, a tap asks for confirmation
                    // to remove the row instead.
                    if (mAdapter.data[position].selectedNum > 1) {
                        mAdapter.data[position].apply {
                            selectedNum -= 1
                            mAdapter.notifyItemChanged(position)
                            numChangedCallback?.invoke(position)
                        }
                    } else if (mAdapter.data[position].selectedNum <= 1) {
                        // Touching outside or pressing back does not close this dialog. Only on
                        // confirm is the row at the tapped position removed, and only then does
                        // removeCallback fire.
                        XPopup.Builder(c)
                            .dismissOnTouchOutside(false)
                            .dismissOnBackPressed(false)
                            .asConfirm("确定要移除吗?", "", object : OnConfirmListener {
                                override fun onConfirm() {
                                    mAdapter.remove(position)
                                    removeCallback?.invoke(position)
                                }
                            })
                            .show()
                    }
                }
            }
        }
    }
}
