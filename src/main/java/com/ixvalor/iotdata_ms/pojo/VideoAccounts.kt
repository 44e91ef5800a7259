/*
 * Holds one account's fields as read-only values; only isCheck can change, and it starts false.
 */
package com.ixvalor.iotdata_ms.pojo

data class VideoAccounts(
    val ID: Int,
    val account_role: String,
    val avatar: String,
    val dy_code_url: String,
    val head: String,
    val nickname: String,
    val open_id: String,
    val union_id: String,
    var isCheck: Boolean = false
)
