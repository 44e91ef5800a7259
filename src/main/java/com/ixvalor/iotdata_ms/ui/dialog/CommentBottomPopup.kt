/*
 * Bottom sheet with a comment field whose send button is enabled, showing the fasong icon, only
 * while the field holds text. Callers set the field's hint through setHint and read the typed text
 * through getComment.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import com.ixvalor.iotdata_ms.R
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.custom_edittext_bottom_popup.view.*

/**
 * 评论弹框
 */
class CommentBottomPopup(c:Context): BottomPopupView(c) {
    override fun getImplLayoutId(): Int {
        return R.layout.custom_edittext_bottom_popup
    }

    override fun onCreate() {
        super.onCreate()

        // Only onTextChanged acts; the other two callbacks are empty.
        etComment.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Reads the field rather than s, since both hold the new text at this point. Empty
                // text disables the button and puts the fasong_hui drawable on top.
                if (etComment.text.isEmpty()) {
                    btnSubmit.isEnabled = false
                    btnSubmit.setCompoundDrawablesWithIntrinsicBounds(null,resources.getDrawable(R.mipmap.fasong_hui),null,null)
                }else{
                    btnSubmit.isEnabled = true
                    btnSubmit.setCompoundDrawablesWithIntrinsicBounds(null,resources.getDrawable(R.mipmap.fasong),null,null)
                }
            }
        })
    }

    fun setHint(hint: String){
        etComment.hint = hint
    }

    fun getComment() = etComment.text.toString()
}
