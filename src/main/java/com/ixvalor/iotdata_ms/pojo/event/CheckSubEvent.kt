/*
 * Event holding a type and a position; omitted values default to 0 and -1.
 */
package com.ixvalor.iotdata_ms.pojo.event

data class CheckSubEvent(
    val type: Int=0,
    val pos: Int=-1
)
