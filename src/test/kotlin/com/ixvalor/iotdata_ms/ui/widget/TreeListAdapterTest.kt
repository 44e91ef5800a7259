package com.ixvalor.iotdata_ms.ui.widget

import android.widget.ListView
import org.robolectric.RuntimeEnvironment
import com.ixvalor.iotdata_ms.pojo.TreeItemBean
import com.ixvalor.iotdata_ms.ui.widget.treeList.Node
import com.ixvalor.iotdata_ms.ui.widget.treeList.TreeList1Adapter
import com.ixvalor.iotdata_ms.ui.widget.treeList.TreeListAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The material-tree screens: a flat (id, pId) list shown as a tree, opened, chosen or checked. */
@RunWith(RobolectricTestRunner::class)
class TreeListAdapterTest {
    private val context = RuntimeEnvironment.getApplication()

    // 1 品牌 > (2 海报 > 4 门店海报), 3 视频 ; 5 活动 (a second root)
    private fun items() = mutableListOf(
        TreeItemBean(1, "品牌", 0),
        TreeItemBean(2, "海报", 1),
        TreeItemBean(3, "视频", 1, true),
        TreeItemBean(4, "门店海报", 2),
        TreeItemBean(5, "活动", 0)
    )

    private fun names(list: ListView) = (0 until list.adapter.count).map { (list.adapter.getItem(it) as Node).name }

    private fun tap(list: ListView, position: Int) =
        list.performItemClick(null, position, list.adapter.getItemId(position))

    @Test
    fun levelsBelowTheDefaultStartOpenAndTappingAParentOpensOrClosesIt() {
        val list = ListView(context)
        val adapter = TreeListAdapter(list, context, items(), 1)
        list.adapter = adapter
        // roots open, their children closed; parents come before their children
        assertEquals(listOf("品牌", "海报", "视频", "活动"), names(list))
        assertEquals(listOf(1, 2, 4, 3, 5), adapter.list.map { it.id })
        assertEquals(2, adapter.list.first { it.id == 4 }.level)

        tap(list, 1) // 海报 opens
        assertEquals(listOf("品牌", "海报", "门店海报", "视频", "活动"), names(list))
        tap(list, 0) // 品牌 closes, hiding its whole branch
        assertEquals(listOf("品牌", "活动"), names(list))
        tap(list, 0) // reopened: 海报 kept its open state
        assertEquals(listOf("品牌", "海报", "门店海报", "视频", "活动"), names(list))
    }

    @Test
    fun tappingALeafReportsItAndNotAParent() {
        val list = ListView(context)
        val adapter = TreeListAdapter(list, context, items(), 100)
        list.adapter = adapter
        val chosen = mutableListOf<Pair<Int, String>>()
        adapter.setOnTreeNodeClickListener(object : TreeListAdapter.OnTreeNodeClickListener {
            override fun onClick(node: Node?, position: Int) {
                chosen.add(node!!.id to node.name)
            }
        })
        assertEquals(5, list.adapter.count) // everything open
        tap(list, 2) // 门店海报
        tap(list, 0) // 品牌: a parent, closes instead
        assertEquals(listOf(4 to "门店海报"), chosen)
    }

    @Test
    fun tappingALeafOfTheCheckableTreeTogglesItsCheckInList() {
        val list = ListView(context)
        val adapter = TreeList1Adapter(list, context, items(), 1)
        list.adapter = adapter
        fun checked() = adapter.list.filter { it.isChecked }.map { it.id }
        assertEquals(listOf(3), checked()) // from isCheck of the items
        tap(list, 2) // 视频
        assertEquals(emptyList<Int>(), checked())
        tap(list, 3) // 活动 (a root without children is a leaf)
        tap(list, 1) // 海报 is a parent: opens, stays unchecked
        assertEquals(listOf(5), checked())
        assertFalse(adapter.list.first { it.id == 2 }.isChecked)
        assertTrue(adapter.list.first { it.id == 2 }.isExpand)
    }
}
