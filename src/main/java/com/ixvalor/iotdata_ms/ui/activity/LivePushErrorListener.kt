/*
 * Logs push errors from the pusher, both system and SDK errors, with their code and message.
 * Neither handler stops, retries or notifies the user.
 */
package com.ixvalor.iotdata_ms.ui.activity

import com.alivc.live.pusher.AlivcLivePushError
import com.alivc.live.pusher.AlivcLivePushErrorListener
import com.alivc.live.pusher.AlivcLivePusher
import com.ixvalor.iotdata_ms.utils.ALog

class LivePushErrorListener internal constructor() : AlivcLivePushErrorListener {
    override fun onSystemError(livePusher: AlivcLivePusher, error: AlivcLivePushError) {
        //SDK不可逆的系统错误
        ALog.e("推流System错误code: " + error.code + " msg :" + error.msg)
    }

    /**
     * The two log lines differ only in their prefix, which tells SDK errors apart from system
     * errors.
     */
    override fun onSDKError(livePusher: AlivcLivePusher, error: AlivcLivePushError) {
        //SDK能够处理的错误
        ALog.e("推流SDK错误code: " + error.code + " msg :" + error.msg)
    }
}
