/*
 * Holds a script's identifiers, owner, status codes and members; its properties are read-only, but
 * members is a mutable list.
 */
package com.ixvalor.iotdata_ms.pojo

data class ScriptBean(
    val created_at: String,
    val owner_id: Int,
    val owner_name: String,
    val script_id: Int,
    val script_name: String,
    val script_cover: String,
    val script_status: Int,
    val works_status: Int,
    val members: MutableList<ScriptMember>
) {
}
