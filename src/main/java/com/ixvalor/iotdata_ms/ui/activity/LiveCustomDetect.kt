/*
 * Implements the pusher's custom-detect hook as a no-op: create and destroy do nothing, and
 * process returns 0 for every frame.
 */
package com.ixvalor.iotdata_ms.ui.activity

import com.alivc.component.custom.AlivcLivePushCustomDetect

class LiveCustomDetect internal constructor() : AlivcLivePushCustomDetect {
    override fun customDetectCreate() { /* nothing */
    }

    override fun customDetectProcess(
        data: Long,
        width: Int,
        height: Int,
        rotation: Int,
        format: Int,
        extra: Long
    ): Long {
        return 0L
    }

    override fun customDetectDestroy() { /* nothing */
    }
}
