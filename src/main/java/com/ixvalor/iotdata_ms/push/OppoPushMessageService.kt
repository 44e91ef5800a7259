/*
 * Compatible-mode HeyTap data-message callback service whose processMessage only delegates to the
 * superclass and adds no handling.
 */
package com.ixvalor.iotdata_ms.push

import android.content.Context

import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService

class OppoPushMessageService:CompatibleDataMessageCallbackService() {
    override fun processMessage(c: Context?, msg: DataMessage?) {
        super.processMessage(c, msg)
    }
}
