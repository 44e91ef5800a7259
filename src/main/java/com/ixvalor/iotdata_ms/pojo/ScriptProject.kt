/*
 * Immutable project record except isCheck, which defaults to false and still counts in equals and
 * hashCode.
 */
package com.ixvalor.iotdata_ms.pojo

data class ScriptProject(
    val created_at: String,
    val owner_id: Int,
    val owner_name: String,
    val project_id: Int,
    val project_name: String,
    val user_project_role: Int,
    var isCheck:Boolean = false
)
