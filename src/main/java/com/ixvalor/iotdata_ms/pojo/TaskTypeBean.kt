/*
 * Describes one task type with its name, icon, count and completion flag.
 */
package com.ixvalor.iotdata_ms.pojo

data class TaskTypeBean(
        val task_type_id: Int,
        val type_name: String,
        val count: Int,
        val icon: String,
        val has_complete: Boolean
)
