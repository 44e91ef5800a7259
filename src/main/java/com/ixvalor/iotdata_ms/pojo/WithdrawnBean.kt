/*
 * Entry of WithdrawnList.list; unlike WithdrawGood, both commission fields here are Strings, not
 * Doubles.
 */
package com.ixvalor.iotdata_ms.pojo

data class WithdrawnBean(
    val commission: String,
    val commission_pay: String,
    val dealtime: String,
    val id: String,
    val statusstr: String
)
