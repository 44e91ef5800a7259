/*
 * Event carrying a single act string, which alone decides equality and hashing.
 */
package com.ixvalor.iotdata_ms.pojo.event

data class AddWidgetAct(
    val act: String
)
