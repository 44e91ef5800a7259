/*
 * Click handler that hands sharing to the activity's shareToDouyin and then dismisses the dialog;
 * it records no share count.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog

/**
 * 抖音分享点击监听器
 */
internal class DouyinShareListener(
    private val host: ShareDialogHost,
    private val dialog: BaseDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        host.activity.shareToDouyin()
        dialog.dismiss()
    }
}
