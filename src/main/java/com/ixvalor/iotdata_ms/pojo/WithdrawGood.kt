/*
 * Item held in WithdrawDetail.goods; only commission and commission_pay are Doubles, while level,
 * price and total stay Strings.
 */
package com.ixvalor.iotdata_ms.pojo

data class WithdrawGood(
    val commission: Double,
    val commission_pay: Double,
    val goodsid: String,
    val id: String,
    val level: String,
    val price: String,
    val statusstr: String,
    val thumb: String,
    val title: String,
    val total: String
)
