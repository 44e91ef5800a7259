/*
 * Immutable holder of five integer counters for new comments, fans, likes, shares and profile_uv.
 */
package com.ixvalor.iotdata_ms.pojo

data class DyStatistics(
    val comment_new: Int,
    val fan_new: Int,
    val like_new: Int,
    val profile_uv: Int,
    val share_new: Int
)
