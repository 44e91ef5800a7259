/*
 * Immutable pair of a Long creative id and a title string.
 */
package com.ixvalor.iotdata_ms.pojo

data class SimpleCreative(
    val creative_id: Long,
    val title: String
)
