/*
 * Mutable receiver entry whose isCheck flag defaults to false until set.
 */
package com.ixvalor.iotdata_ms.pojo

data class TicketReceiver(
    var id: Int,
    var name: String,
    var phone: String,
    var head_image: String,
    var isCheck: Boolean = false
)
