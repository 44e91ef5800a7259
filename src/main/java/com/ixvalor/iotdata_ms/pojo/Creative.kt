/*
 * Immutable value linking an id and ad_id to creative_info, held as one string.
 */
package com.ixvalor.iotdata_ms.pojo

data class Creative(
    val ad_id: Int,
    val creative_info: String,
    val id: Int,
)
