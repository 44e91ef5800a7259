/*
 * Holds a title, image and start and end dates, all as plain strings.
 */
package com.ixvalor.iotdata_ms.pojo

data class WidgetSub(
    val title: String,
    val img: String,
    val startDate: String,
    val endDate: String
)
