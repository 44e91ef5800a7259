/*
 * Switches the pusher's camera, flips isFrontCamera to track it, and relabels the tv_switch button
 * through the panel's holder.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.dialog.ViewHolder

/** 操作面板点击切换摄像头 */
internal class OperateSwitchCameraClickListener(private val converter: OperateDialogConverter,
                                                private val holder: ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        converter.liveActivity.mAlivcLivePusher!!.switchCamera()
        converter.liveActivity.isFrontCamera = !converter.liveActivity.isFrontCamera
        // The label names the other camera: after moving to the front camera it reads 后置,
        // otherwise 前置.
        if (converter.liveActivity.isFrontCamera) {
            (holder.getView(R.id.tv_switch) as TextView).text = "后置"
        } else {
            (holder.getView(R.id.tv_switch) as TextView).text = "前置"
        }
    }
}
