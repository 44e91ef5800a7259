/*
 * Pairs a numeric tag id with its display name, immutable once built.
 */
package com.ixvalor.iotdata_ms.pojo

data class TagInfo(
        val tag_id: Int,
        val tag_name: String
)
