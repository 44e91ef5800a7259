/*
 * Immutable data class holding one order's summary fields, each kept as a String.
 */
package com.ixvalor.iotdata_ms.pojo

data class OrderInfo(val commission:String,val createtime:String,
                     val id:String,val level:String,val openid:String,
                     val ordersn:String,val nickname:String, val avatar:String,val status:String) {
}
