/*
 * Holds one video record as a data class; only id is mutable, and changing it alters equals and
 * hashCode.
 */
package com.ixvalor.iotdata_ms.pojo

data class ContentVideo(
    val bpms_audit_reason: String = "",
    val cover: String = "",
    val create_time: String = "",
    val creator: String = "",
    var id: Int = 0,
    val status: Int = 0,
    val title: String = "",
    val trans_cnt: Int = 0,
    val video_url: String = ""
)
