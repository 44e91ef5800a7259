/*
 * Shows a live stream room notice for user_id in a centered popup, either as plain text or as an
 * editable field, depending on readOnly. onCreate picks which views are visible and wires the
 * buttons and the character counter. doAfterShow then fetches the room info through HwsjApi and
 * writes the notice into whichever view is active. In edit mode, confirm checks the text and sends
 * it back through HwsjApi, and the popup closes only when that request succeeds. Both requests
 * pass their errors to handleThrowable with the popup's context.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.android.synthetic.main.popup_room_info.view.*

class RoomInfoCenterPopup(val c: Context, val user_id: Int, val readOnly: Boolean) : CenterPopupView(c) {
    override fun onCreate() {
        super.onCreate()
        // readOnly shows tvInfo alone, or shows edit with confirm and the tvEditNum counter
        // instead.
        if (readOnly){
            edit.visibility= View.GONE
            confirm.visibility= View.GONE
            tvInfo.visibility= View.VISIBLE
            tvEditNum.visibility= View.GONE
        }else{
            edit.visibility= View.VISIBLE
            confirm.visibility= View.VISIBLE
            tvInfo.visibility= View.GONE
            tvEditNum.visibility= View.VISIBLE
        }
        confirm.click {
            // The empty check runs first and the length check second, so only text of 1 to 50
            // characters reaches the update call; a 51-character notice stops at the second
            // branch.
            if (edit.text.toString().isEmpty()) {
                T.show(context, "内容不能为空", 2)
                return@click
            } else if (edit.text.toString().length > 50) {
                T.show(context, "直播间简介最多50字", 2)
                return@click
            } else {
                updateMyLiveStreamRoom()
            }
        }
        edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // This only reports the length (typing 12 characters shows "12/50") and does not
                // limit input; the 50 limit is enforced on confirm.
                tvEditNum.text = "${s.length}/50"
            }
        })
        calcel.click {
            dismiss()
        }

    }

    override fun doAfterShow() {
        // The fetch runs on every show, after onCreate has set up the views that its callback
        // writes into.
        getLiveStreamRoomInfo()
        super.doAfterShow()
    }



    override fun getImplLayoutId(): Int {
        return R.layout.popup_room_info
    }

    private fun getLiveStreamRoomInfo() {
        HwsjApi.getLiveStreamRoomInfo(user_id, object : RequestCallBack<SimpleData>() {
            override fun onError(exception: Throwable) {
                handleThrowable(exception, c, false)
            }
            override fun onSuccess(entity: SimpleData?, message: String) {
                if (entity != null) {
                    // A null entity or an empty notice leaves both views as they were.
                    if (entity.room_notice.isNotEmpty()) {
                         if (readOnly){
                             // Only read-only display turns carriage returns into newlines; the
                             // editable field gets the raw text.
                             tvInfo.text=entity.room_notice.replace("\r", "\n")
                         }else{
                             edit.setText(entity.room_notice)
                             // Moves the cursor after the last character of the loaded notice.
                             edit.setSelection(edit.text!!.length)
                             tvEditNum.text = "${edit.text?.length.toString()}/50"
                         }
                    }
                }
            }
        })
    }

    private fun updateMyLiveStreamRoom() {
        // Sends the field's current text; on error the popup stays open so the user can retry.
        HwsjApi.updateMyLiveStreamRoom(edit.text.toString(),object : RequestCallBack<String>() {
            override fun onError(exception: Throwable) {
                handleThrowable(exception, c, false)
            }
            override fun onSuccess(entity: String?, message: String) {
                dismiss()
            }
        })
    }
}
