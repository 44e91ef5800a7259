/*
 * Holds one script's full record with its pages; no property has a default, so every field must be
 * given when it is built.
 */
package com.ixvalor.iotdata_ms.pojo

data class ScriptDetail(
    val copy: String,
    val created_at: String,
    val creative_project_id: Int,
    val group_id: Int,
    val id: Int,
    val name: String,
    val owner_id: Int,
    val pages: List<ScriptPage>,
    val s_status: Int,
    val updated_at: String,
    val cover: String,
    val w_status: Int
)
