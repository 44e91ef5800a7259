/*
 * Holds one calendar plan; every field has a default, both dates default to creation time, and
 * only color is mutable.
 */
package com.ixvalor.iotdata_ms.pojo

import java.util.Date

data class CalendarPlan(
    val end_time: Date = Date(),
    val id: Int = 0,
    val marketing_ways: String = "",
    val priority: Int = 0,
    val project_name: String = "",
    val start_time: Date = Date(),
    val topic_name: String = "",
    var color: Int = 0
)
