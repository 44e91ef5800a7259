/*
 * Carries six read-only string fields; timestamp is kept as text, not a number.
 */
package com.ixvalor.iotdata_ms.pojo

data class WXOrderInfo(
    val appid: String,
    val partnerid: String,
    val prepayid: String,
    val noncestr: String,
    val sign: String,
    val timestamp: String
)
