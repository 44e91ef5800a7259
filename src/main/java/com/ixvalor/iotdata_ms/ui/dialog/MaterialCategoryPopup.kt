/*
 * Shows a bottom popup for browsing a tree of material categories one level at a time and choosing
 * one. The tabs act as a breadcrumb: tapping the title of a row that has children adds a tab and
 * shows those children, and selecting an earlier tab removes the later tabs and reloads that level
 * from the full tree. The chosen id and name live in mSelectId and mSelectName, and each list
 * shown goes through checkSelect so only the matching bean has check set. Submit passes the pair
 * to confirmListener without dismissing.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.content.Context
import android.view.View
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.MaterialCategoryBean
import com.ixvalor.iotdata_ms.ui.adapter.CategoryAdapter
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import com.google.android.material.tabs.TabLayout
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import kotlinx.android.synthetic.main.dialog_material_category.view.*

class MaterialCategoryPopup(val c: Context, val list: List<MaterialCategoryBean>, var mSelectId: Int = 0, var mSelectName: String = "") : BottomPopupView(c) {

    var confirmListener: ((Int, String) -> Unit)? = null
    var dismissListener: (() -> Unit)? = null
    private lateinit var mAdapter: CategoryAdapter
    private var mTabCurrent = 0
    private var mAllList = mutableListOf<MaterialCategoryBean>()
    private var mReselectList = mutableListOf<MaterialCategoryBean>()

    // While true, onTabSelected skips pruning and reloading, because the code adding the tab sets
    // the adapter data itself.
    private var itemClick = true

    override fun onCreate() {
        super.onCreate()
        mAdapter = CategoryAdapter(c)
        recyclerView.vertical()
        recyclerView.divider()
        recyclerView.adapter = mAdapter
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(mTab: TabLayout.Tab) {
                mTabCurrent = mTab.position
                // Tags hold the category id of each level, with 0 marking the root tab, so the
                // cast relies on every added tab having an Int tag.
                val tag = mTab.tag as Int
                if (!itemClick) {
                    // drop the tabs after the selected level
                    for (i in tab.tabCount - 1 downTo mTabCurrent + 1) {
                        tab.removeTabAt(i)
                    }
                    if (tag == 0) {
                        //全部
                        mAdapter.setNewData(checkSelect(mAllList))
                    } else {
                        // For example, returning to a tab tagged 5 searches the whole tree for id
                        // 5 and shows its children.
                        findLevelList(tag, mAllList)
                        mAdapter.setNewData(checkSelect(mReselectList))
                    }
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        })
        // Level lookups from the tabs always search this full copy, not the list currently on
        // screen.
        mAllList.addAll(list)
        // Adding a tab with select set to true fires onTabSelected, so the flag blocks the reload
        // branch during setup.
        itemClick = true
        val newTab = tab.newTab()
        newTab.text = "全部分类"
        newTab.tag = 0
        tab.addTab(newTab, true)
        mAdapter.setNewData(checkSelect(mAllList))
        itemClick = false
        mAdapter.setOnItemChildClickListener { adapter, v, position ->
            val item = mAdapter.data[position] as MaterialCategoryBean
            when (v.id) {
                // Records the selection and refreshes the check marks on the current page only.
                com.ixvalor.iotdata_durex.R.id.ivCheck -> {
                    mSelectId = item.id
                    mSelectName = item.name
                    tvCheckName.text = item.name
                    tvCheckName.visibility = View.VISIBLE
                    checkSelect()
                }
                com.ixvalor.iotdata_durex.R.id.tvTitle -> {
                    // Titles of leaf items do nothing, so no empty level is ever pushed.
                    if (!item.children.isNullOrEmpty()) {
                        itemClick = true
                        val newTab = tab.newTab()
                        newTab.text = item.name
                        newTab.tag = item.id
                        tab.addTab(newTab, true)
                        mAdapter.setNewData(checkSelect(item.children!!))
                        itemClick = false
                    }
                }
            }
        }
        // Tapping the shown name clears the selection, the same as btnDel; an id of 0 means
        // nothing is chosen.
        tvCheckName.click {
            mSelectId = 0
            mSelectName = ""
            tvCheckName.visibility = View.INVISIBLE
            checkSelect()
        }
        ivClose.click {
            dismiss()
        }
        btnSubmit.click {
            confirmListener?.invoke(mSelectId, mSelectName)
        }

        btnDel.click {
            mSelectId = 0
            mSelectName = ""
            tvCheckName.visibility = View.INVISIBLE
            checkSelect()
        }
        // Shows a selection passed in through the constructor.
        if (mSelectId != 0) {
            tvCheckName.text = mSelectName
            tvCheckName.visibility = View.VISIBLE
        }
    }

    override fun doAfterDismiss() {
        super.doAfterDismiss()
        dismissListener?.invoke()
    }

    // Marks only the adapter's current rows and redraws them.
    fun checkSelect() {
        mAdapter.data.forEach {
            it.check = false
            if (it.id == mSelectId) {
                it.check = true
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    // Sets the flags on the beans in place and returns the same list. Beans on other levels keep
    // their old flags until they are shown again through this method.
    fun checkSelect(list: List<MaterialCategoryBean>): List<MaterialCategoryBean> {
        list.forEach {
            it.check = false
            if (it.id == mSelectId) {
                it.check = true
            }
        }
        return list
    }

    // Searches depth first and does not stop at a match, so if ids repeat, the last match fills
    // mReselectList. A match with null children leaves the list empty.
    fun findLevelList(id: Int, list: List<MaterialCategoryBean>) {
        list.forEach {
            if (id == it.id) {
                //找到
                mReselectList.clear()
                it.children?.let { mutableList ->
                    mReselectList.addAll(mutableList)
                }
            } else if (!it.children.isNullOrEmpty()) {
                findLevelList(id, it.children!!)
            }
        }
    }

    // Caps the popup at 70% of the screen height, so a 2000 px screen gives 1400.
    override fun getMaxHeight(): Int {
        return (XPopupUtils.getScreenHeight(context) * .7f).toInt()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_material_category
    }
}
