/*
 * Immutable group of six Int counters, each required, with no defaults.
 */
package com.ixvalor.iotdata_ms.pojo

data class Statistics(
    val comment_count: Int,
    val digg_count: Int,
    val download_count: Int,
    val forward_count: Int,
    val play_count: Int,
    val share_count: Int
)
