/*
 * Immutable picture record with url, format and pixel size; id is a String, material_id a Long.
 */
package com.ixvalor.iotdata_ms.pojo

data class SelectedPicItem(
    val format: String,
    val height: Int,
    val id: String,
    val material_id: Long,
    val url: String,
    val width: Int
)
