/*
 * Pairs an integer type with a result string, both read-only and required.
 */
package com.ixvalor.iotdata_ms.pojo.event

data class ScanResultEvent(val type: Int,val result :String)
