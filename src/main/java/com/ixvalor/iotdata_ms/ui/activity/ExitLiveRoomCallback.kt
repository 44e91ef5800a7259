/*
 * Logs the result of leaving the live room through ALog.e: a fixed message on success, and the
 * error code and message on failure.
 */
package com.ixvalor.iotdata_ms.ui.activity

import com.ixvalor.iotdata_ms.im.IMLVBLiveRoomListener
import com.ixvalor.iotdata_ms.utils.ALog

class ExitLiveRoomCallback : IMLVBLiveRoomListener.ExitRoomCallback {
    override fun onSuccess() {
        ALog.e("退出直播间 成功")
    }

    override fun onError(errCode: Int, e: String) {
        ALog.e("exitRoom failed, errorCode = $errCode errMessage = $e")
    }

}
