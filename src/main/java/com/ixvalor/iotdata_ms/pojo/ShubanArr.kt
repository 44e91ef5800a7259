/*
 * Immutable value with five required non-null strings; equality compares every field.
 */
package com.ixvalor.iotdata_ms.pojo

data class ShubanArr(
    val image_mode: String,
    val poster_url: String,
    val title: String,
    val url: String,
    val video_id: String
)
