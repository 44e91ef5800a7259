/*
 * Receives the result of leaving the live room and only logs it: either success, or the error code
 * and message on failure.
 */
package com.ixvalor.iotdata_ms.ui.activity

import com.ixvalor.iotdata_ms.im.IMLVBLiveRoomListener
import com.ixvalor.iotdata_ms.utils.ALog

/**
 * 退出直播间回调
 */
class LiveExitRoomCallback internal constructor() : IMLVBLiveRoomListener.ExitRoomCallback {
    override fun onSuccess() {
        ALog.e("退出直播间 成功")
    }

    override fun onError(errCode: Int, e: String) {
        ALog.e("exitRoom failed, errorCode = $errCode" + " errMessage = $e")
    }
}
