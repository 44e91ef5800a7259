/*
 * Drop-down filter popup where the user picks tags from two lists: a wrapping grid of custom tags,
 * and a vertical list of normal tags grouped under headers. setDatas fills both adapters, and
 * because the adapters are lazy it can run before or after onCreate attaches them to their
 * RecyclerViews. Custom selections live in mCustomTagSelectedSet, which the item click handler
 * keeps in step with each model's isSelected flag, while normal selections are held by
 * NormalTagAdapter. The done button merges both ID sets and passes them to confirmCallback, and
 * the cancel button clears the selection and reports through clearCallback.
 */
package com.ixvalor.iotdata_ms.ui.widget

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.SortTagBean
import com.ixvalor.iotdata_ms.pojo.SortTagsModel
import com.ixvalor.iotdata_ms.pojo.TagsEntity
import com.ixvalor.iotdata_ms.ui.adapter.NormalTagAdapter
import com.ixvalor.iotdata_ms.ui.adapter.TagsAdapter
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.vertical
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.lxj.xpopup.impl.PartShadowPopupView

class SortTagsPopup(c: Context) : PartShadowPopupView(c) {
    private val mCustomDatas = mutableListOf<SortTagsModel>()
    private val mNormalData = mutableListOf<TagsEntity>()
    val mCustomAdapter: TagsAdapter by lazy {
        TagsAdapter()
    }

    /**
     * IDs of the selected custom tags, emptied both in setDatas and by the cancel button.
     */
    private var mCustomTagSelectedSet: MutableSet<Int> = mutableSetOf()

    var confirmCallback:((tagIds: Set<Int>)->Unit)? = null
    var clearCallback: (() -> Unit)? = null

    fun setDatas(customData: List<SortTagBean.CustomTag>, normalData: List<SortTagBean.NormalTag>) {

        mCustomDatas.clear()
        mCustomTagSelectedSet.clear()
        customData.forEach {
            mCustomDatas.add(SortTagsModel(it.id, it.name))
        }
        mCustomAdapter.setNewData(mCustomDatas)

        mNormalData.clear()
        normalData.forEach {
            // a header entry followed by the tag itself
            mNormalData.add(TagsEntity(true, it.name))
            mNormalData.add(TagsEntity(it))
        }
        mNormalAdapter.setNewData(mNormalData)
    }

    /**
     * Built with an empty list so the popup can be shown before setDatas runs; setNewData later
     * swaps in mNormalData.
     */
    val mNormalAdapter: NormalTagAdapter by lazy {
        val emptyDatas = mutableListOf<TagsEntity>()
        NormalTagAdapter(context, emptyDatas)
    }


    override fun onCreate() {
        super.onCreate()

        findViewById<TextView>(R.id.sort_cancel).click {
            mCustomAdapter.data.forEach {
                it.isSelected = false
            }
            mCustomTagSelectedSet.clear()
            mCustomAdapter.notifyDataSetChanged()

            // Clearing the normal-tag side is left to the adapter's own clear, and the popup is
            // not dismissed here.
            mNormalAdapter.clear()

            clearCallback?.invoke()
        }

        findViewById<TextView>(R.id.sort_done).click {
            // The callback runs only after the dismiss finishes, and confirmCallback must be set
            // beforehand or the !! throws; an ID found in both sets appears once in the merged
            // set.
            dismissWith {
                confirmCallback!!.invoke(mutableSetOf<Int>().apply {
                    addAll(mCustomTagSelectedSet)
                    addAll(mNormalAdapter.mNormalTagSelectedSet)
                })
            }
        }

        val flexboxLayoutManager = MyFlexboxLayoutManager(context)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW
        flexboxLayoutManager.flexWrap = FlexWrap.WRAP
        findViewById<RecyclerView>(R.id.custom_recycler).layoutManager = flexboxLayoutManager
        findViewById<RecyclerView>(R.id.custom_recycler).adapter = mCustomAdapter
        // With no item animator, notifyItemChanged in the click handler repaints a chip without a
        // change animation.
        findViewById<RecyclerView>(R.id.custom_recycler).itemAnimator = null
        mCustomAdapter.setEmptyView(
            R.layout.layout_rv_tag_empty,
            findViewById<RecyclerView>(R.id.custom_recycler)
        )

        mCustomAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as SortTagsModel
            // The toggle keeps the flag and the ID set in step, so tapping a selected chip with id
            // 7 clears its flag and removes 7 from the set.
            if (data.isSelected) {
                data.isSelected = false
                mCustomTagSelectedSet.remove(data.id)
            } else {
                data.isSelected = true
                mCustomTagSelectedSet.add(data.id)
            }
            mCustomAdapter.notifyItemChanged(position)
        }

        findViewById<RecyclerView>(R.id.normal_recycler).vertical()
        findViewById<RecyclerView>(R.id.normal_recycler).adapter = mNormalAdapter
        mNormalAdapter.setEmptyView(
            R.layout.layout_rv_tag_empty,
            findViewById<RecyclerView>(R.id.normal_recycler)
        )
    }

    override fun getMaxHeight(): Int {
        // Integer half of the screen height, so a 2341 px screen gives 1170.
        return CommonUtils.getScreenHeightPx(context) / 2
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_sort_tags
    }
}
