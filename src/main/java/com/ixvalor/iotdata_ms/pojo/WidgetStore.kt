/*
 * Immutable record of a store's id, name, address and integer enable value.
 */
package com.ixvalor.iotdata_ms.pojo

data class WidgetStore(val id: Int, val name:String, val address:String, val enable:Int)
