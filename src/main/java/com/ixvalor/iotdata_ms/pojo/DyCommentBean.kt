/*
 * Immutable comment record holding author details, comment text, linked item id and media URLs;
 * create_time is a Long.
 */
package com.ixvalor.iotdata_ms.pojo

data class DyCommentBean(
    val avatar: String,
    val comment_id: String,
    val content: String,
    val cover_url: String,
    val create_time: Long,
    val douyin_id: String,
    val file_url: String,
    val id: Int,
    val item_id: String,
    val nickname: String,
    val open_id: String
)
