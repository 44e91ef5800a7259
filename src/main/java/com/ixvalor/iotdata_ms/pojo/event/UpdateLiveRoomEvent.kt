/*
 * Declares no members, so any two instances compare unequal under identity equality.
 */
package com.ixvalor.iotdata_ms.pojo.event

class UpdateLiveRoomEvent
