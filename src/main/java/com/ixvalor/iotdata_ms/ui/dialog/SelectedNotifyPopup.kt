/*
 * Bottom popup that lists selected OfficialFans vertically under a count header, with a per-row
 * delete and a clear action. Callers fill it through setData and learn of changes through
 * removeCallback, which gets the row index, and clearCallback. The header always shows mDatas.size
 * at the moment it is refreshed.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.content.Context
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.OfficialFans
import com.ixvalor.iotdata_ms.ui.adapter.SelectedFansListAdapter
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.popup_selected_notify.view.*

class SelectedNotifyPopup(val c: Context) : BottomPopupView(c) {
    var removeCallback:((Int)->Unit)?=null
    var clearCallback:(()->Unit)?=null
    override fun getImplLayoutId(): Int {
        return R.layout.popup_selected_notify
    }

    private val mDatas: MutableList<OfficialFans> = mutableListOf()
    private val mAdapter: SelectedFansListAdapter by lazy { SelectedFansListAdapter() }

    // Refills the same list object in place, because mDatas is a val handed to the adapter in
    // onCreate.
    fun setData(datas: List<OfficialFans>) {
        mDatas.clear()
        mDatas.addAll(datas)
        mAdapter.notifyDataSetChanged()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // Refreshed on every show, so after setData with three items the header reads 已选择(3).
        tvNum.text="已选择(${mDatas.size})"
    }

    override fun onCreate() {
        super.onCreate()
        rv.vertical()
        rv.adapter = mAdapter
        mAdapter.setNewData(mDatas)
        mAdapter.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                com.ixvalor.iotdata_durex.R.id.tvDel -> {
                    // The callback gets the index before the row is removed, so the caller can
                    // drop the same position from its own list.
                    removeCallback?.invoke(i)
                    mAdapter.remove(i)
                    tvNum.text="已选择(${mDatas.size})"
                }
            }
        }
        // This handler does not empty mDatas itself. The count drops to 0 only if clearCallback
        // empties the list, for example through setData(emptyList()).
        clear.click {
            clearCallback?.invoke()
            tvNum.text="已选择(${mDatas.size})"
        }
    }

}
