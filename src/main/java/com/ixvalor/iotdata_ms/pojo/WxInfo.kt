/*
 * Immutable value holder for a name, an integer account type and a logo string.
 */
package com.ixvalor.iotdata_ms.pojo

data class WxInfo(
    val name: String,
    val account_type: Int,
    val logo: String
)
