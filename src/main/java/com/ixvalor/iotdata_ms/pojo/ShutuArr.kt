/*
 * Immutable value of four required non-null strings, compared field by field.
 */
package com.ixvalor.iotdata_ms.pojo

data class ShutuArr(
    val cover: String,
    val image_mode: String,
    val title: String,
    val url: String
)
