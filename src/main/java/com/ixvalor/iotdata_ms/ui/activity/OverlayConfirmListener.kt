/*
 * Singleton confirm handler that turns the video float setting off by calling
 * CommonUtils.setOpenVideoFloat(false).
 */
package com.ixvalor.iotdata_ms.ui.activity

import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.lxj.xpopup.interfaces.OnConfirmListener

internal object OverlayConfirmListener : OnConfirmListener {
    override fun onConfirm() {
        CommonUtils.setOpenVideoFloat(false)
    }
}
