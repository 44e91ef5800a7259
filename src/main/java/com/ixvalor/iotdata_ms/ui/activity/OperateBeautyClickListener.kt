/*
 * On click, dismisses the operate panel dialog first and then asks LiveActivity, reached through
 * the converter, to show its beauty dialog.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog

/** 操作面板点击 美颜 */
internal class OperateBeautyClickListener(private val converter: OperateDialogConverter,
                                          private val dialog: BaseDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        converter.liveActivity.showBeautyDialog()
    }
}
