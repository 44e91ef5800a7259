/*
 * Mutable audit record linking distributed and guide tasks; times are strings, audit status an
 * integer.
 */
package com.ixvalor.iotdata_ms.pojo

data class AuditTaskBean(
    var id: Int,
    var distributed_task_id: Int,
    var guide_task_id: Int,
    var guide_name: String,
    var task_name: String,
    var start_time: String,
    var end_time: String,
    var audit_id: Int,
    var audit_status: Int,
    var push_time: String,
)
