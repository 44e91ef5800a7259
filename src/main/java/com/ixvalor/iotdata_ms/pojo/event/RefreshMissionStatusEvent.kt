/*
 * Pairs a status code with a position; both are read-only and required.
 */
package com.ixvalor.iotdata_ms.pojo.event

data class RefreshMissionStatusEvent(val status:Int,val position:Int)
