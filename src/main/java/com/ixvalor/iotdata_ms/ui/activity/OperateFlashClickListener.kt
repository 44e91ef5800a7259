/*
 * Flips isLightOpen on LiveActivity and passes the new value to the pusher's setFlash. The pusher
 * must be non-null here, since !! throws otherwise.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View

/** 操作面板点击闪光灯 */
internal class OperateFlashClickListener(private val converter: OperateDialogConverter) : View.OnClickListener {
    override fun onClick(v: View) {
        converter.liveActivity.isLightOpen = !converter.liveActivity.isLightOpen
        converter.liveActivity.mAlivcLivePusher!!.setFlash(converter.liveActivity.isLightOpen)
    }
}
