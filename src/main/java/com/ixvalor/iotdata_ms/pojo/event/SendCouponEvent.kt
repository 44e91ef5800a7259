/*
 * Pairs a read-only id with a name; data class equality compares both values.
 */
package com.ixvalor.iotdata_ms.pojo.event

data class SendCouponEvent(val id :Int,val name:String)
