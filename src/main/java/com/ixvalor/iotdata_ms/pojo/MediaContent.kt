/*
 * Holds read-only app, article group and content ids and names, plus failed_reason.
 */
package com.ixvalor.iotdata_ms.pojo

data class MediaContent(
    val app_id: Int,
    val app_name: String,
    val article_group_id: Int,
    val content_id: Int,
    val content_name: String,
    val failed_reason: String
)
