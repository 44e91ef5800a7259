/*
 * Binds a section with a fixed custom-tag title and sets up its inner RecyclerView with a wrapping
 * flexbox layout and a TagsAdapter.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.SortTagBean
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

class CustomTagAdapter(private val c: Context) : BaseQuickAdapter<SortTagBean.CustomTag, BaseViewHolder>(R.layout.item_base_sort_tags) {


    override fun convert(helper: BaseViewHolder, item: SortTagBean.CustomTag?) {
        helper.setText(com.ixvalor.iotdata_durex.R.id.label, "我的自定标签")

        val recyclerView = helper.getView<RecyclerView>(com.ixvalor.iotdata_durex.R.id.recycler)
        // ROW with WRAP lets tags flow left to right and continue on a new line when the width
        // runs out.
        val flexboxLayoutManager = FlexboxLayoutManager(c, FlexDirection.ROW)
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        recyclerView.layoutManager = flexboxLayoutManager
        // A new layout manager and TagsAdapter are created on every bind, replacing whatever the
        // recycled row held before.
        recyclerView.adapter = TagsAdapter()
    }
}
