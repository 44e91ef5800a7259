/*
 * Holds one ranking entry whose commission total is a String, not a number.
 */
package com.ixvalor.iotdata_ms.pojo

data class CommissionRankBean(val avatar: String, val commission_total: String, val id: String, val nickname: String, val uid: String)
