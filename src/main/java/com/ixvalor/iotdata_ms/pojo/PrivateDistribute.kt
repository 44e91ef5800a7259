/*
 * Immutable record of a scheduled distribution task: a channel and a tag, each given by id and
 * name, plus media title and content, a URL and a java.util.Date send time.
 */
package com.ixvalor.iotdata_ms.pojo

import java.util.Date

data class PrivateDistribute(
    val channel_id: Int,
    val channel_name: String,
    val dis_type: Int,
    val media_content: String,
    val media_title: String,
    val mp_url: String,
    val scheduled_send_time: Date,
    val tag_id: Int,
    val tag_name: String,
    val task_name: String
)
