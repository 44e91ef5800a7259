/*
 * Immutable fan record except isCheck, which defaults to false and can change.
 */
package com.ixvalor.iotdata_ms.pojo

data class OfficialFans(
    val head_image: String = "",
    val id: Int,
    val name: String,
    val openid: String,
    val unionid: String = "",
    var isCheck: Boolean = false
)
