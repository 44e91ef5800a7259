/*
 * Event with one mutable Boolean flag, set by the sole constructor and changeable afterwards.
 */
package com.ixvalor.iotdata_ms.pojo.event

class ChangeCodeEvent {
    var isQRCode = false

    constructor(isQRCode: Boolean) {
        this.isQRCode = isQRCode
    }
}
