/*
 * Shows a bottom popup listing the chosen users with a count label, and lets the caller remove one
 * user or clear them all through callbacks. setData copies the given users into mDatas, and
 * onCreate hands that same list to the adapter. The count label is refreshed from mDatas after the
 * popup shows, after each row removal and after a clear.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.UserBean
import com.ixvalor.iotdata_ms.ui.adapter.SelectedUserListAdapter
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.core.BottomPopupView

class SelectedNotifyUserPopup(val c: Context) : BottomPopupView(c) {
    /**
     * Backing list passed to the adapter in onCreate; setData refills it in place so the adapter
     * keeps the same list object.
     */
    private val mDatas = mutableListOf<UserBean>()
    private val mAdapter by lazy { SelectedUserListAdapter() }

    fun setData(datas: List<UserBean>) {
        mDatas.clear()
        mDatas.addAll(datas)
        mAdapter.notifyDataSetChanged()
    }

    override fun doAfterShow() {
        super.doAfterShow()
        // Counts from mDatas, so setData calls made before showing are reflected, e.g. three users
        // give "已选择(3)".
        findViewById<TextView>(R.id.tvNum).text = "已选择(${mDatas.size})"
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<RecyclerView>(R.id.rv).vertical()
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
        mAdapter.setNewData(mDatas)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                com.ixvalor.iotdata_durex.R.id.tvDel -> {
                    // The caller gets the position before the adapter drops the row, so the index
                    // still matches its own list.
                    removeCallback?.invoke(position)
                    mAdapter.remove(position)
                    findViewById<TextView>(R.id.tvNum).text = "已选择(${mDatas.size})"
                }
            }
        }
        findViewById<TextView>(R.id.clear).click {
            // The popup clears nothing itself; the label is recomputed from mDatas after the
            // callback runs.
            clearCallback?.invoke()
            findViewById<TextView>(R.id.tvNum).text = "已选择(${mDatas.size})"
        }
        findViewById<ImageView>(R.id.ivClose).click { dismiss() }
    }

    override fun getImplLayoutId(): Int = R.layout.popup_selected_notify

    var clearCallback: (() -> Unit)? = null
    var removeCallback: ((position: Int) -> Unit)? = null
}
