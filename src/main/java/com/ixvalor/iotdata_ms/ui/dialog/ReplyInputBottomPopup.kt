/*
 * Bottom sheet with a text field whose send button hands the typed text to confirmListener and
 * then closes.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.content.Context
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.popup_reply_input.view.*

/*
*  输入评论的布局
* */
class ReplyInputBottomPopup(val c: Context) : BottomPopupView(c) {

    var confirmListener: ((String) -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        tvSendMsg.click {

            val input = etInput.text.toString()
             // Input that is empty or only whitespace is ignored and the sheet stays open. Text
             // that passes is sent untrimmed, so any spaces around it are kept.
             if(input.trim().isNotEmpty()){
                 confirmListener?.invoke(etInput.text.toString())
                 dismiss()
             }

        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_reply_input
    }

}
