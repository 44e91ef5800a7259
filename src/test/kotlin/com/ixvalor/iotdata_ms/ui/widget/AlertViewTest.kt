/*
 * Shows an action sheet on a bare activity, clicks its rows by their text and records the
 * positions its listener receives. The sheet has a title, a cancel label, one destructive item and
 * two other items. find() walks the view tree depth first and returns the first TextView with
 * matching text, or null. row() uses it, so any label in the activity's window can be clicked or
 * checked for absence. Each test builds its own list and sheet, so positions recorded in one test
 * never reach another.
 */
package com.ixvalor.iotdata_ms.ui.widget

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixvalor.iotdata_ms.ui.widget.alertview.AlertView
import com.ixvalor.iotdata_ms.ui.widget.alertview.OnItemClickListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The action sheets (environment, status filters): the chosen row's position, cancel as -1, and dismissal. */
@RunWith(RobolectricTestRunner::class)
class AlertViewTest {
    /**
     * The sheet's rows are searched for in this activity's window.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * A null result means no view shows the text. The tests use it to check that a row is gone
     * after dismissal.
     */
    private fun find(view: View, text: String): TextView? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    private fun row(text: String) = find(activity.window.decorView, text)

    /**
     * The destructive "删除" takes position 0, then "已发送" takes 1 and "未发送" takes 2. Every position
     * the listener receives is added to chosen.
     */
    private fun sheet(chosen: MutableList<Int>) = AlertView(
        "消息状态", null, "取消", arrayOf("删除"), arrayOf("已发送", "未发送"), activity,
        AlertView.Style.ActionSheet, android.R.color.black, android.R.color.darker_gray,
        android.R.color.black, OnItemClickListener { _, position -> chosen.add(position) })

    @Test
    fun positionsCountDestructiveItemsFirstThenTheOthersAndChoosingDismisses() {
        val chosen = mutableListOf<Int>()
        val alert = sheet(chosen)
        alert.show()
        assertTrue(alert.isShowing)
        // "未发送" reports 2, after the one destructive item (0) and "已发送" (1).
        row("未发送")!!.performClick()
        assertEquals(listOf(2), chosen)
        assertFalse(alert.isShowing)
        // After a choice the rows have left the window, not just been hidden from the sheet.
        assertNull(row("未发送"))

        // The same sheet can be shown again after dismissal and still reports positions to the
        // same list.
        alert.show()
        row("删除")!!.performClick()
        assertEquals(listOf(2, 0), chosen)
    }

    @Test
    fun cancelReportsMinusOneAndTheTitleIsNotARow() {
        val chosen = mutableListOf<Int>()
        val alert = sheet(chosen)
        alert.show()
        // Clicking the title adds nothing and leaves the sheet open.
        row("消息状态")!!.performClick()
        assertEquals(emptyList<Int>(), chosen)
        assertTrue(alert.isShowing)
        row("取消")!!.performClick()
        // Cancel reports CANCEL_POSITION, which equals -1, and closes the sheet.
        assertEquals(listOf(AlertView.CANCEL_POSITION), chosen)
        assertEquals(-1, AlertView.CANCEL_POSITION)
        assertFalse(alert.isShowing)
    }
}
