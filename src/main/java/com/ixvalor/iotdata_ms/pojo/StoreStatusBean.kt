/*
 * Immutable pair of required flags with value-based equality.
 */
package com.ixvalor.iotdata_ms.pojo

data class StoreStatusBean(
    val is_expire: Boolean,
    val is_renew: Boolean
)
