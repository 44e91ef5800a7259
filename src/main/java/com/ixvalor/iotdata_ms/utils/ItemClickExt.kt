package com.ixvalor.iotdata_ms.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/** 列表项点击: binds the adapter to [recyclerView] if it is not yet, and reports taps on its items */
fun <T, K : BaseViewHolder> BaseQuickAdapter<T, K>.itemClick(
        recyclerView: RecyclerView,
        block: (adapter: BaseQuickAdapter<*, *>, view: View, position: Int) -> Unit
) {
    if (recyclerView.adapter !== this) recyclerView.adapter = this
    setOnItemClickListener { adapter, view, position -> block(adapter, view, position) }
}
