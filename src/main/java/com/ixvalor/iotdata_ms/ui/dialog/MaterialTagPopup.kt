/*
 * Shows a bottom sheet where the user drills into a tag tree, ticks tags, and sees the running
 * selection as a horizontal strip. The tab row acts as a breadcrumb: tapping an item title that
 * has children adds a tab tagged with that item's id and shows the children. Picking an earlier
 * tab drops the later tabs and rebuilds that level by following the tab ids down from mAllList.
 * Check flags live on the tag objects themselves, and checkSelect re-derives them from mSelectList
 * whenever a child level is shown. Saving hands mSelectList to confirmListener.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.MaterialCategoryBean
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.horizontal
import com.ixvalor.iotdata_ms.utils.vertical
import com.google.android.material.tabs.TabLayout
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import kotlinx.android.synthetic.main.dialog_material_tag.view.*

//耗材库弹窗筛选，选择标签
class MaterialTagPopup (val c: Context, val mAllList: MutableList<MaterialCategoryBean>,val list : MutableList<MaterialCategoryBean>): BottomPopupView(c) {
    // Receives the current selection when the save button is tapped; that tap does not dismiss the
    // popup.
    var confirmListener: ((MutableList<MaterialCategoryBean>) -> Unit)? = null

    private val mAdapter by lazy { TagAdapter() }
    private val mSelectAdapter by lazy { SelectedTagAdapter() }
    // Stays false outside code-driven tab additions, so a tab the user taps rebuilds the list
    // shown.
    private var itemClick = true
    // Working copy of the selection, seeded from list in onCreate and displayed by the
    // selected-tag strip.
    private var mSelectList = mutableListOf<MaterialCategoryBean>()
    // Index of the selected tab, which is the depth being shown; 0 means the root list mAllList.
    private var mTabCurrent = 0
    // 返回自定义弹窗的高度
    override fun getMaxHeight(): Int {
        // Example: on a 2000 px tall screen the popup is capped at 1400 px.
        return (XPopupUtils.getScreenHeight(context) * .7f).toInt()
    }

    override fun getImplLayoutId() = R.layout.dialog_material_tag

    override fun onCreate() {
        super.onCreate()

        recyclerView.vertical()
        recyclerView.divider()
        recyclerView.adapter = mAdapter
        recyclerView.itemAnimator = null
        selectRv.horizontal()
        selectRv.adapter = mSelectAdapter
        selectRv.itemAnimator = null
        mSelectList.addAll(list)
        // The strip adapter is handed mSelectList here, and later edits to mSelectList are
        // followed by notifyDataSetChanged calls on that adapter.
        mSelectAdapter.setNewData(mSelectList)

        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(mTab: TabLayout.Tab) {
                mTabCurrent = mTab.position
                // itemClick is true while tabs are added from code, so the tab selected by addTab
                // never triggers this reset.
                if (!itemClick) {
                    // Drops every tab after the selected one; for example, with tabs root, A and B
                    // and A tapped, B is removed.
                    while (tab.tabCount > mTabCurrent + 1) {
                        tab.removeTabAt(tab.tabCount - 1)
                    }
                    // Follows each remaining tab's tag, which is an item id, down from the root to
                    // find the selected level. With tabs root and A (tag 4), the children of the
                    // item with id 4 in mAllList are shown. If an id is not found, the walk stops
                    // at the last level reached.
                    var data: List<MaterialCategoryBean> = mAllList
                    for (i in 1..mTabCurrent) {
                        val tagId = tab.getTabAt(i)?.tag
                        data = data.firstOrNull { it.id == tagId }?.children ?: break
                    }
                    // The root level is shown as is, without re-deriving its check flags from the
                    // selection.
                    mAdapter.setNewData(if (mTabCurrent == 0) mAllList else checkSelect(data))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
        itemClick = true
        // The root tab carries tag 0 and is skipped by the id walk, which starts at tab 1.
        tab.addTab(tab.newTab().setText("标签组").setTag(0), true)
        mAdapter.setNewData(mAllList)
        itemClick = false
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val bean = mAdapter.data[position]
            // Flips the flag on the shared bean and mirrors the change into mSelectList.
            if (view.id == R.id.ivCheck) {
                bean.check = !bean.check
                mAdapter.notifyItemChanged(position)
                updateSelect(bean.check, bean)
            } else if (view.id == R.id.tvTitle) {
                val children = bean.children
                // Only items with children open a new level; tapping a leaf title does nothing.
                if (!children.isNullOrEmpty()) {
                    itemClick = true
                    tab.addTab(tab.newTab().setText(bean.name).setTag(bean.id), true)
                    mAdapter.setNewData(checkSelect(children))
                    itemClick = false
                }
            }
        }
        ivClose.click {//关闭
            dismiss()
        }
        btnSubmit.click {//保存
            confirmListener?.invoke(mSelectList)
        }
        btnDel.click {//删除
            mSelectList.clear()
            // Check flags are cleared only while a child tab is showing.
            if (mTabCurrent >= 1) {
                mAdapter.data.forEach {
                    it.check = false
                }
                mAdapter.notifyDataSetChanged()
            }
            mSelectAdapter.notifyDataSetChanged()
        }
        // Removes the tapped chip from the strip and, on a child level, unchecks the visible item
        // with the same id; flags on the root list are left unchanged.
        mSelectAdapter.setOnItemClickListener { _, _, position ->
            val id = mSelectAdapter.data[position].id
            mSelectAdapter.remove(position)
            if (mTabCurrent >= 1) {
                mAdapter.data.forEach {
                    if (id == it.id) {
                        it.check = false
                    }
                }
                mAdapter.notifyDataSetChanged()
            }
        }


    }
    //更新选择
    fun updateSelect(isCheck: Boolean, tag: MaterialCategoryBean) {
        // Checking appends the bean. Unchecking matches by id rather than by reference and removes
        // only the last matching entry; for example, selection ids [2, 5, 5] with id 5 remove
        // index 2.
        if (isCheck) {
            mSelectList.add(tag)
        } else {
            if (mSelectList.isNotEmpty()) {
                var matchIndex = -1
                mSelectList.forEachIndexed { index, o ->
                    if (o.id == tag.id) {
                        matchIndex = index
                    }
                }
                if (matchIndex > -1) {
                    mSelectList.removeAt(matchIndex)
                }
            }
        }
        mSelectAdapter.notifyDataSetChanged()
    }


    // 标签适配器
    inner class TagAdapter : BaseQuickAdapter<MaterialCategoryBean, BaseViewHolder>(R.layout.item_material_category) {
        override fun convert(helper: BaseViewHolder, item: MaterialCategoryBean?) {
            // Whether tag_group_id is zero decides both the four-space title indent and the check
            // icon's visibility; the arrow shows only when the item has children.
            helper.setText(R.id.tvTitle, if (item!!.tag_group_id != 0) item.name else "    " + item.name)
                    .setVisible(R.id.ivNext, !item.children.isNullOrEmpty())
                    .setGone(R.id.ivCheck, item.tag_group_id != 0)
                    .addOnClickListener(R.id.ivCheck, R.id.tvTitle)

            if (item.check) {
                helper.setImageResource(R.id.ivCheck, R.mipmap.ic_check_)
            } else {
                helper.setImageResource(R.id.ivCheck, R.mipmap.ic_check)
            }
        }
    }

    //检测选择
    fun checkSelect(list: List<MaterialCategoryBean>): List<MaterialCategoryBean> {
        // Mutates the given beans in place: every check flag is cleared, then set for each item
        // whose id appears in mSelectList, and the same list is returned. For example, items with
        // ids 3, 5 and 7 and a selection holding id 5 end up unchecked, checked, unchecked.
        if (list.isNotEmpty()) {
            list.forEach { select ->
                select.check = false
            }
            if (mSelectList.isNotEmpty()) {
                mSelectList.forEach {
                    list.forEach { select ->
                        if (it.id == select.id) {
                            select.check = true
                        }
                    }
                }
            }
            return list
        } else {
            return list
        }

    }

    // 已选择标签适配器
    inner class SelectedTagAdapter : BaseQuickAdapter<MaterialCategoryBean, BaseViewHolder>(R.layout.item_select_tag) {
        override fun convert(helper: BaseViewHolder, item: MaterialCategoryBean?) {
            // The cast requires the chip layout's root view to be the TextView itself, which shows
            // only the tag name.
            val view = helper.itemView as TextView
            view.text = item!!.name
        }
    }
}
