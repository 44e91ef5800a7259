/*
 * Holds one script page; scenes is typed Any, so callers must cast it before use.
 */
package com.ixvalor.iotdata_ms.pojo

data class ScriptPage(
    val created_at: String,
    val creative_script_id: Int,
    val id: Int,
    val page_name: String,
    val scenes: Any,
    val updated_at: String
)
