/*
 * Immutable record of one work in a creative project, with owner id, name and avatar, file format,
 * URL and thumbnail; the created and updated times stay plain strings.
 */
package com.ixvalor.iotdata_ms.pojo

data class ProjectWork(
    val created_at: String,
    val creative_project_id: Int,
    val format: String,
    val id: Int,
    val name: String,
    val owner_avatar: String,
    val owner_id: Int,
    val owner_name: String,
    val updated_at: String,
    val url: String,
    val thumb: String    //作品的缩略图
)
