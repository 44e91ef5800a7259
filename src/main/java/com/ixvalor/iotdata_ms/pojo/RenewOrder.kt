/*
 * Pairs an order number with Alipay and WeChat Pay order information.
 */
package com.ixvalor.iotdata_ms.pojo

data class RenewOrder(
    val alipayOrderInfo: String,
    val wechatpayOrderInfo: WXOrderInfo,
    val orderNo: String
)
