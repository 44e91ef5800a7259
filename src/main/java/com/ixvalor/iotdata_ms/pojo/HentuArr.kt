/*
 * Immutable holder for one entry with a cover, image mode, title and link, all as strings.
 */
package com.ixvalor.iotdata_ms.pojo

data class HentuArr(
    val cover: String,
    val image_mode: String,
    val title: String,
    val url: String
)
