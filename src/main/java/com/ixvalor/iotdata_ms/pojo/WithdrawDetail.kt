/*
 * Immutable record whose goods list nests WithdrawGood items; price stays a String while
 * ordercommission and orderpay are Doubles.
 */
package com.ixvalor.iotdata_ms.pojo

data class WithdrawDetail(
    val agentid: String,
    val goods: List<WithdrawGood>,
    val id: String,
    val level: Int,
    val price: String,
    val ordercommission: Double,
    val orderpay: Double,
    val ordersn: String
)
