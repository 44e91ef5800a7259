/*
 * Reads which state a StateView shows from its own children. When the StateView itself is not
 * visible, the content beneath it shows. Otherwise exactly one child must be visible: a
 * ProgressBar means loading, and a TextView's text names the empty or retry state.
 */
package com.ixvalor.iotdata_ms.ui.widget

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The list screens' state cover: loading, empty, retry over the content, and retry reloading. */
@RunWith(RobolectricTestRunner::class)
class StateViewTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * single throws when no child or more than one child is visible. So each check also proves
     * that the previous state's view was hidden.
     */
    private fun shown(state: StateView): String = when {
        state.visibility != View.VISIBLE -> "content"
        else -> (0 until state.childCount).map { state.getChildAt(it) }
            .single { it.visibility == View.VISIBLE }
            .let { if (it is ProgressBar) "loading" else (it as TextView).text.toString() }
    }

    /**
     * Finds the retry text by its wording, whether it is visible or not.
     */
    private fun retryText(state: StateView) = (0 until state.childCount).map { state.getChildAt(it) }
        .filterIsInstance<TextView>().single { it.text == "加载失败，点击重试" }

    @Test
    fun eachStateShowsAloneAndShowContentUncoversTheList() {
        val state = StateView(context)
        assertEquals("content", shown(state))
        state.showLoading()
        assertEquals("loading", shown(state))
        state.showEmpty()
        assertEquals("暂无数据", shown(state))
        state.showRetry()
        assertEquals("加载失败，点击重试", shown(state))
        state.showContent()
        assertEquals("content", shown(state))
    }

    @Test
    fun tappingRetryShowsLoadingAndCallsTheListenerOnce() {
        val state = StateView(context)
        var retries = 0
        state.setOnRetryClickListener { retries++ }
        state.showRetry()
        // Besides calling the listener, the same tap switches the view to loading.
        retryText(state).performClick()
        assertEquals(1, retries)
        assertEquals("loading", shown(state))
    }

    @Test
    fun injectPutsTheStateOverTheViewInItsPlace() {
        val parent = LinearLayout(context)
        val before = View(context)
        val list = View(context)
        parent.addView(before)
        parent.addView(list)
        // inject puts a FrameLayout at the list's index 1. The list is its child 0, and the
        // StateView is drawn above it as child 1.
        val state = StateView.inject(list)
        val wrapper = parent.getChildAt(1) as FrameLayout
        assertSame(list, wrapper.getChildAt(0))
        assertSame(state, wrapper.getChildAt(1))
        assertSame(before, parent.getChildAt(0))
        state.showEmpty()
        assertEquals("暂无数据", shown(state))
    }
}
