/*
 * Immutable record of one template: text, cover and GIF dimensions, video link and length,
 * creator, status and tags.
 */
package com.ixvalor.iotdata_ms.pojo

/**
 * Data-class equality and copy() cover every field, the tag list included.
 */
data class TemplateBean(
    val id: Int,
    val title: String,
    val content: String,
    val cover: String,
    val cover_height: Int,
    val cover_width: Int,
    val create_time: String,
    val creator: String,
    val creator_id: Int,
    val file_size: Long,
    val gif_height: Int,
    val gif_width: Int,
    val group_id: Int,
    val status: Int,
    val trans_cnt: Int,
    val update_time: String,
    val video_gif: String,
    val video_length: Int,
    val video_url: String,
    val tag_info: List<TagInfo>
)
