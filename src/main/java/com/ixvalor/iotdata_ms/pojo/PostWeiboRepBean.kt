/*
 * Immutable record of a post's fields, keeping the id both as the Long id and as the string idstr.
 */
package com.ixvalor.iotdata_ms.pojo

data class PostWeiboRepBean(
    val created_at: String,
    val favorited: Boolean,
    val id: Long,
    val idstr: String,
    val mid: String,
    val mlevel: Int,
    val source: String,
    val text: String,
    val truncated: Boolean
)
