/*
 * Holds one material's file URL, format and name as read-only values.
 */
package com.ixvalor.iotdata_ms.pojo

data class MaterialInfo(
    val file_url: String,
    val format: String,
    val name: String
)
