/*
 * Immutable creative description: title, image ids and mode, video id.
 */
package com.ixvalor.iotdata_ms.pojo

data class CreativeInfo(
    val derive_poster_cid: Int,
    val image_id: String,
    val image_ids: List<String>,
    val image_mode: String,
    val title: String,
    val video_id: String
)
