/*
 * Immutable record with all fields required; urls is a single string, not a list.
 */
package com.ixvalor.iotdata_ms.pojo

data class DouyinHotBean(
    val CreatedAt: String,
    val ID: Int,
    val active_time: String,
    val count: Int,
    val hot_level: Int,
    val title: String,
    val urls: String
)
