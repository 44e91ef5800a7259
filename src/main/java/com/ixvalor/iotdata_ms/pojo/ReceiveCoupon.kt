package com.ixvalor.iotdata_ms.pojo

/**
 * 优惠券领取人
 */
data class ReceiveCoupon(
    var name: String = "",
    var phone: String = "",
    var accept_time: String = ""
)
