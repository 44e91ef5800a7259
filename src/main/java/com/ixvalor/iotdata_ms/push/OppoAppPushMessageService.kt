/*
 * Receives data messages from the HeyTap push SDK and passes each one unchanged to the base
 * implementation.
 */
package com.ixvalor.iotdata_ms.push

import android.content.Context

import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.DataMessageCallbackService

class OppoAppPushMessageService:DataMessageCallbackService() {

    override fun processMessage(c: Context?, msg: DataMessage?) {
        super.processMessage(c, msg)
    }
}
