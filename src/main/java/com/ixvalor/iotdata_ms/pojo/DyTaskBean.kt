/*
 * Immutable record of one task, covering its media, video and channel ids, status flags, titles
 * and a nested TaskStatistics. Only actual_finish_time and scheduled_send_time are nullable, so
 * callers must handle their absence, while update_time stays a plain String.
 */
package com.ixvalor.iotdata_ms.pojo

import java.util.Date

data class DyTaskBean(
    val actual_finish_time: Date?,
    val channel: Int,
    val channel_id: Int,
    val cover: String,
    val deleted: Int,
    val fail_msg: String,
    val file_url: String,
    val group_id: Int,
    val id: Int,
    val is_reviewed: Boolean,
    val is_top: Boolean,
    val media_id: Int,
    val media_type: Int,
    val scheduled_send_time: Date?,
    val share_url: String,
    val statistics: TaskStatistics,
    val status: Int,
    val task_name: String,
    val title: String,
    val update_time: String,
    val video_id: String,
    val video_status: Int,
    val video_title: String
)
