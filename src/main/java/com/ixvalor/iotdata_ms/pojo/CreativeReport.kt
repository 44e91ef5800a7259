/*
 * Immutable record of one creative report: click, show and conversion counts with cost, rate and
 * trading figures.
 */
package com.ixvalor.iotdata_ms.pojo

import java.util.Date

data class CreativeReport(
    val created_at: Date,
    val avg_click_cost: Double,
    val avg_show_cost: Double,
    val click: Int,
    val convert: Int,
    val convert_cost: Double,
    val convert_rate: Double,
    val cost: Double,
    val show: Int,
    val trading_amount: Double,
    val trading_roi: Double
)
