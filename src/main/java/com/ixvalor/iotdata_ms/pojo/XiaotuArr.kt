/*
 * Immutable record of four strings: cover, image mode, title and url.
 */
package com.ixvalor.iotdata_ms.pojo

data class XiaotuArr(
    val cover: String,
    val image_mode: String,
    val title: String,
    val url: String
)
