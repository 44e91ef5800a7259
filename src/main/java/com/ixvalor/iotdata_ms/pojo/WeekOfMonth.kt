/*
 * Mutable pair of dates marking the start and end of a span.
 */
package com.ixvalor.iotdata_ms.pojo

import java.util.Date

data class WeekOfMonth(var start:Date, var end:Date)
