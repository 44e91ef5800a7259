/*
 * Groups ScriptWork entries under one record; works may be null, and pages is typed Any, so it
 * accepts any value.
 */
package com.ixvalor.iotdata_ms.pojo

data class ScriptWorkBean(
        val copy: String,
        val created_at: String,
        val creative_project_id: Int,
        val group_id: Int,
        val id: Int,
        val name: String,
        val owner_id: Int,
        val pages: Any,
        val s_status: Int,
        val updated_at: String,
        val w_status: Int,
        val works: List<ScriptWork>?
)
