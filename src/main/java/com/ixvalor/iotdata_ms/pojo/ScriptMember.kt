/*
 * Holds one member's user and project-member ids, user name and head image.
 */
package com.ixvalor.iotdata_ms.pojo

data class ScriptMember(
    val head_image: String,
    val project_member_id: Int,
    val user_id: Int,
    val user_name: String
)
