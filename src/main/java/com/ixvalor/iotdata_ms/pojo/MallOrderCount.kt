/*
 * Pairs order counts with price totals, every value kept as a String.
 */
package com.ixvalor.iotdata_ms.pojo

data class MallOrderCount(
    val allorder_count:String,
    val allorder_price:String,
    val order_count:String,
    val order_price:String
)
