/*
 * Immutable member summary that pairs identity fields with Int counts and Double commission
 * amounts.
 */
package com.ixvalor.iotdata_ms.pojo

data class Member(
    val applycount: Int,
    val avatar: String,
    val commission_ok: Double,
    val commission_pay: Double,
    val commission_total: Double,
    val downcount: Int,
    val id: Int,
    val nickname: String,
    val ordercount0: Int
)
