/*
 * Holds a task's engagement counters as read-only integers; equality compares all six together.
 */
package com.ixvalor.iotdata_ms.pojo

data class TaskStatistics(
        val comment_count: Int,
        val digg_count: Int,
        val download_count: Int,
        val forward_count: Int,
        val play_count: Int,
        val share_count: Int
)
