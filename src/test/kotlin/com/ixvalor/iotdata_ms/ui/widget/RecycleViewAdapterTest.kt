/*
 * Runs a RecycleViewAdapter subclass inside a real RecyclerView under Robolectric and reads back
 * the texts of the laid-out rows. convert writes each row as position:item, so a test can tell a
 * row bound again at a new position from one that only moved.
 */
package com.ixvalor.iotdata_ms.ui.widget

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The list screens' adapter: items bound through convert, paged in with addDatas, removed with delData. */
@RunWith(RobolectricTestRunner::class)
class RecycleViewAdapterTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun adapter(items: ArrayList<String>) =
        object : RecycleViewAdapter<String>(android.R.layout.simple_list_item_1, items) {
            override fun convert(holder: RecycleViewHolder, t: String, position: Int) {
                holder.setText(android.R.id.text1, "$position:$t")
            }
        }

    /**
     * Rows exist only after measure and layout. Each call lays the list out at 480 by 2000 pixels
     * and then reads every attached child, in order, as a TextView.
     */
    private fun shown(rv: RecyclerView): List<String> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 2000)
        return (0 until rv.childCount).map { (rv.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun bindsEveryItemAndAddsAPageAfterTheFirst() {
        val rv = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        FrameLayout(context).addView(rv)
        val adapter = adapter(arrayListOf("券A", "券B"))
        rv.adapter = adapter
        assertEquals(listOf("0:券A", "1:券B"), shown(rv))

        adapter.addDatas(arrayListOf("券C"))
        assertEquals(listOf("券A", "券B", "券C"), adapter.datas)
        assertEquals(listOf("0:券A", "1:券B", "2:券C"), shown(rv))

        adapter.setDatas(arrayListOf("新"))
        assertEquals(listOf("0:新"), shown(rv))
    }

    @Test
    fun delDataRemovesTheItemAndRenumbersTheRest() {
        val rv = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        // With no item animator, the removed row is gone at the next layout. Otherwise it would
        // stay as an animating child, and shown would read it too.
        rv.itemAnimator = null
        val adapter = adapter(arrayListOf("a", "b", "c"))
        rv.adapter = adapter
        shown(rv)
        adapter.delData(0)
        assertEquals(listOf("b", "c"), adapter.getDatas())
        // The first layout bound a, b and c at 0, 1 and 2. Reading 0:b and 1:c proves the
        // remaining rows were bound again with their new positions.
        assertEquals(listOf("0:b", "1:c"), shown(rv))
    }
}
