/*
 * Immutable holder for one video entry: title, link, poster image URL, image mode and video id,
 * all as strings.
 */
package com.ixvalor.iotdata_ms.pojo

data class HenbanArr(
    val image_mode: String,
    val poster_url: String,
    val title: String,
    val url: String,
    val video_id: String
)
