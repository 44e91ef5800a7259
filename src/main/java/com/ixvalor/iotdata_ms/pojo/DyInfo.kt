/*
 * Immutable account profile: nickname, account role and avatar, all strings.
 */
package com.ixvalor.iotdata_ms.pojo

data class DyInfo(
    val nickname: String,
    val account_role: String,
    val avatar: String
)
