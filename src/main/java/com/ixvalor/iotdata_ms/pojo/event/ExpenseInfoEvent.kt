/*
 * Mutable event pairing a string expense, default "0.0", with a count defaulting to 0.
 */
package com.ixvalor.iotdata_ms.pojo.event

data class ExpenseInfoEvent(
    var expense: String="0.0",
    var num: Int=0
)
