/*
 * A centered popup reads a discount from an EditText and, when the confirm view is clicked, checks
 * the text and hands the accepted value to confirmListener.
 */
package com.ixvalor.iotdata_ms.ui.widget

import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.core.CenterPopupView

class CustomInputPopup(c: Context) : CenterPopupView(c) {
    var confirmListener: ((discount: String) -> Unit)? = null
    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.confirm).click {
            val input = findViewById<EditText>(R.id.edit).text.toString()
            if (input.isEmpty()) {
                T.show(context, "折扣不能为空", 2)
                return@click
            }
            if (input.startsWith(".") || input.endsWith(".")) {
                T.show(context, "请输入0-10范围数字", 2)
                return@click
            }
            val discount = input.toDouble()
            if (discount > 10) {
                T.show(context, "请输入0-10范围数字", 2)
                return@click
            }
            // The typed text, for example "8.5", is passed on rather than the parsed Double. This
            // handler does not dismiss the popup itself.
            confirmListener?.invoke(input)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_input
    }
}
