/*
 * Checks XEditText's text getters and callbacks. textEx returns the text exactly as set, and
 * textTrimmed returns it without leading and trailing spaces. A change listener and a clear
 * listener both hear clear().
 */
package com.ixvalor.iotdata_ms.ui.widget

import android.text.Editable
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The search and form fields: trimmed input, change callbacks and clearing. */
@RunWith(RobolectricTestRunner::class)
class XEditTextTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun textExKeepsWhatWasTypedAndTextTrimmedDropsOuterSpaces() {
        val edit = XEditText(context)
        assertEquals("", edit.textEx)
        edit.setText("  138 0000 0000 ")
        assertEquals("  138 0000 0000 ", edit.textEx)
        assertEquals("138 0000 0000", edit.textTrimmed)
    }

    @Test
    fun aListenerOverridingOnlyAfterTextChangedSeesEachChangeAndClearTellsTheClearListener() {
        val edit = XEditText(context)
        val after = mutableListOf<String>()
        var cleared = 0
        // Overriding only afterTextChanged compiles only because the listener's other methods have
        // default bodies.
        edit.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                after.add(s.toString())
            }
        })
        edit.setOnClearListener(object : XEditText.OnClearListener {
            override fun onClear() {
                cleared++
            }
        })
        edit.setText("口红")
        edit.clear()
        // clear() empties the field, so it fires afterTextChanged with an empty string as well as
        // onClear.
        assertEquals(listOf("口红", ""), after)
        assertEquals(1, cleared)
        assertEquals("", edit.textEx)
    }
}
