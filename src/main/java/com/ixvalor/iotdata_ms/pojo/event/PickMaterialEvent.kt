/*
 * Holds one mutable path string, empty by default when none is passed.
 */
package com.ixvalor.iotdata_ms.pojo.event

data class PickMaterialEvent(var path: String="")
