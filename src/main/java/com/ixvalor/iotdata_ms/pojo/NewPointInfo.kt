/*
 * Immutable record of a point value and its type for a task and guide.
 */
package com.ixvalor.iotdata_ms.pojo

import java.util.Date

data class NewPointInfo(
        val create_time: Date,
        val guide_id: Int,
        val id: Int,
        val point: Int,
        val task_id: Int,
        val type: Int
)
