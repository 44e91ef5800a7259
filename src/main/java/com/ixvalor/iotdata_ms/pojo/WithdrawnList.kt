/*
 * Pairs a commissioncount string with its list of WithdrawnBean entries; neither property is
 * nullable.
 */
package com.ixvalor.iotdata_ms.pojo

data class WithdrawnList(
    val commissioncount: String,
    val list: List<WithdrawnBean>
)
