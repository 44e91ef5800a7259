/*
 * Holds one batch message record as immutable values: content and type, send time settings,
 * status, and send and success amounts.
 */
package com.ixvalor.iotdata_ms.pojo

import java.util.Date

data class BatchSendMsg(
    val ID: Int,
    val created_at: Date,
    val gc_ids: String,
    val inner_id: Int,
    val inner_type: Int,
    val msg_content: String,
    val msg_type: String,
    val name: String,
    val qywx_account_id: Int,
    val send_amt: Int,
    val send_time: String,
    val send_time_type: String,
    val status: Int,
    val success_amt: Int
)
