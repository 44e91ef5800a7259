/*
 * On click, dismisses the operate panel dialog and then calls LiveActivity's showInputMsgDialog
 * with 2, using the converter's activity reference.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog

/** 操作面板点击 看板 */
internal class OperateBoardClickListener(private val converter: OperateDialogConverter,
                                         private val dialog: BaseDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        converter.liveActivity.showInputMsgDialog(2)
    }
}
