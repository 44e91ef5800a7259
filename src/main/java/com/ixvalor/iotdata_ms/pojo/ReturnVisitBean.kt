/*
 * Holds one return-visit record's counts, rate and period bounds as immutable values.
 */
package com.ixvalor.iotdata_ms.pojo

/**
 * Equality, hashing and copy cover all ten constructor properties.
 */
data class ReturnVisitBean(
    val done_rate: Int,
    val id: Int,
    val kind_name: String,
    val month_done: Int,
    val month_total: Int,
    val period_end: String,
    val period_start: String,
    val return_visit_id: Int,
    val time: Int,
    val today_added: Int
)
