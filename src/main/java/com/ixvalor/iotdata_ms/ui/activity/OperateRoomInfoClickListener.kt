/*
 * On click, dismisses the operate panel dialog and then calls LiveActivity's showRoomInfo with
 * false, using the converter's activity.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog

/** 操作面板点击直播间信息 */
internal class OperateRoomInfoClickListener(private val converter: OperateDialogConverter,
                                            private val dialog: BaseDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        converter.liveActivity.showRoomInfo(false)
    }
}
