/*
 * Event with a required Int type; id defaults to 0 and name to empty.
 */
package com.ixvalor.iotdata_ms.pojo.event

data class ChangeScriptConditionEvent(
    val type: Int,
    val id: Int=0,
    val name: String=""
)
