/*
 * Immutable record of one message: its text, type and status, plus sender details and update time.
 */
package com.ixvalor.iotdata_ms.pojo

import java.util.Date

data class DyMsgBean (
    val douyin_fans_id: Int,
    val fans_header: String,
    val fans_nickname: String,
    val from_open_id: String,
    val id: Int,
    val msg: String,
    val msg_type: String,
    val status: Int,
    val updated_at: Date
)
