/*
 * Shows a bottom sheet where the user walks down a tree of MaterialOrg items and picks one. A
 * TabLayout works as a breadcrumb. Tapping an item's title adds a tab tagged with that item's id
 * and lists its children. Selecting an earlier tab drops the later tabs and reloads that level
 * through findLevelList. The chosen id and name live in mSelectId and mSelectName, which
 * checkSelect copies onto each item's check flag before the adapter draws it.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.MaterialOrg
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import com.google.android.material.tabs.TabLayout
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.noober.background.view.BLTextView

class MaterialOrgPopup(
    val c: Context,
    val list: List<MaterialOrg>,
    var mSelectId: Int = 0,
    var mSelectName: String = ""
) : BottomPopupView(c) {
    private var mTabCurrent = 0//当前选中的tab
    private lateinit var mAdapter: OrgAdapter
    private var mAllList = mutableListOf<MaterialOrg>() //所有的数据
    /**
     * Holds the children of the tab picked last and is refilled only by findLevelList.
     */
    private var mReselectList = mutableListOf<MaterialOrg>() //选择tab后保存的列表
    /**
     * While true, onTabSelected only records the tab position and skips truncating tabs or
     * reloading the list.
     */
    private var itemClick = true //是否点击列表引起的tab变化
    var confirmListener: ((Int, String) -> Unit)? = null
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_material_category
    }

    override fun getMaxHeight(): Int {
        // Caps the sheet at 70% of the screen, so a 2000 px tall screen gives 1400 px.
        return (XPopupUtils.getScreenHeight(context) * 0.7f).toInt()
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tvTitle).apply { text = "选择部门" }
        mAdapter = OrgAdapter(c)
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            vertical()
            divider()
            adapter = mAdapter
        }
        findViewById<TabLayout>(R.id.tab).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(mTab: TabLayout.Tab) {
                mTabCurrent = mTab.position
                // Tag 0 marks the 全部 tab, and every other tab carries the id of the item that
                // opened it.
                val id = mTab.tag as Int
                //点击列表引起的tab变化，不处理
                if (itemClick) {
                    return
                }
                // Truncates the breadcrumb after the selected tab. With tabs [全部, A, B] and tab 1
                // selected, only index 2 is removed. Counting down keeps the lower indices valid
                // while removing.
                if (findViewById<TabLayout>(R.id.tab).tabCount - 1 >= mTabCurrent + 1) {
                    for (i in (findViewById<TabLayout>(R.id.tab).tabCount - 1) downTo (mTabCurrent + 1)) {
                        findViewById<TabLayout>(R.id.tab).removeTabAt(i)
                    }
                }
                if (id == 0) { //全部数据
                    mAdapter.setNewData(checkSelect(mAllList))
                } else { //选择tab保存的数据
                    findLevelList(id, mAllList)
                    mAdapter.setNewData(checkSelect(mReselectList))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        mAllList.addAll(list)
        // addTab with selected set to true fires onTabSelected at once, so the flag is raised
        // before it and cleared after it.
        itemClick = true
        findViewById<TabLayout>(R.id.tab).addTab(
            findViewById<TabLayout>(R.id.tab).newTab().setText("全部").setTag(0), true
        )
        mAdapter.setNewData(checkSelect(mAllList))
        itemClick = false
        //tab以下列表的点击
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mAdapter.data[position]
            when (view.id) {
                com.ixvalor.iotdata_durex.R.id.ivCheck -> {
                    mSelectId = item.id
                    mSelectName = item.name
                    findViewById<BLTextView>(R.id.tvCheckName).apply {
                        text = item.name
                        visibility = View.VISIBLE
                    }
                    // Refreshes only the rows shown now. Other levels pick up the new id when
                    // checkSelect(list) runs on them later.
                    checkSelect()
                }
                com.ixvalor.iotdata_durex.R.id.tvTitle -> {
                    // Items without children stop here, so no tab is pushed for an empty level.
                    if (item.children.isNullOrEmpty()) return@setOnItemChildClickListener
                    itemClick = true
                    //开始点击列表，可以改变tab
                    findViewById<TabLayout>(R.id.tab).addTab(
                        findViewById<TabLayout>(R.id.tab).newTab()
                            .setText(item.name)
                            .setTag(item.id), true
                    )
                    mAdapter.setNewData(checkSelect(item.children!!))
                    itemClick = false
                }
            }
        }
        findViewById<BLTextView>(R.id.tvCheckName).click {
            // -1 means nothing is chosen, and the submit handler rejects negative ids.
            mSelectId = -1
            mSelectName = ""
            findViewById<BLTextView>(R.id.tvCheckName).visibility = View.INVISIBLE
            checkSelect()
        }
        findViewById<ImageView>(R.id.ivClose).click { dismiss() }
        findViewById<BLTextView>(R.id.btnSubmit).click {
            // Hands the pair to the listener but does not dismiss the popup here.
            if (mSelectId >= 0) confirmListener?.invoke(
                mSelectId, mSelectName
            )
            else T.show(c, "请选择组织", 2)
        }
        findViewById<BLTextView>(R.id.btnDel).click {
            mSelectId = -1
            mSelectName = ""
            findViewById<BLTextView>(R.id.tvCheckName).visibility = View.INVISIBLE
            checkSelect()
        }
        // Shows the name passed in at construction, even when no item has been picked in the
        // popup.
        findViewById<BLTextView>(R.id.tvCheckName).apply {
            text = mSelectName
            visibility = View.VISIBLE
        }
    }

    /**
     * 传list进去操作了list里面的成员变量，结果上级改变了
     */
    fun checkSelect(list: List<MaterialOrg>): List<MaterialOrg> {
        // Resets every item and then checks each one whose id equals mSelectId, so duplicate ids
        // are all checked. Only the top level of the given list is touched, not nested children.
        list.forEach {
            it.check = false
            if (it.id == mSelectId) {
                it.check = true
            }
        }
        return list
    }

    /**
     * 不传list进去，直接刷新当前列表的选中状态
     */
    fun checkSelect() {
        // Applies the same rule to the adapter's current rows, then redraws all of them.
        mAdapter.data.forEach {
            it.check = false
            if (it.id == mSelectId) it.check = true
        }
        mAdapter.notifyDataSetChanged()
    }

    inner class OrgAdapter(val c: Context) : BaseQuickAdapter<MaterialOrg, BaseViewHolder>(
        R.layout.item_material_category
    ) {
        override fun convert(helper: BaseViewHolder, item: MaterialOrg?) {
            helper.setText(com.ixvalor.iotdata_durex.R.id.tvTitle, item!!.name)
                .setVisible(R.id.ivNext, !item.children.isNullOrEmpty())
            helper.addOnClickListener(com.ixvalor.iotdata_durex.R.id.ivCheck, com.ixvalor.iotdata_durex.R.id.tvTitle)
            if (item.check) {
                helper.setImageResource(com.ixvalor.iotdata_durex.R.id.ivCheck, R.mipmap.ic_check_)
            } else {
                helper.setImageResource(com.ixvalor.iotdata_durex.R.id.ivCheck, R.mipmap.ic_check)
            }
        }
    }

    /**
     * Searches depth-first and only descends into items that don't match. Each match clears and
     * refills mReselectList, so the last match in traversal order wins. With no match, the list
     * keeps its previous contents.
     */
    fun findLevelList(id: Int, list: List<MaterialOrg>) {
        list.forEach {
            if (id == it.id) {
                mReselectList.clear()
                mReselectList.addAll(it.children.orEmpty())
            } else {
                if (!it.children.isNullOrEmpty()) {
                    findLevelList(id, it.children!!)
                }
            }
        }
    }

}
