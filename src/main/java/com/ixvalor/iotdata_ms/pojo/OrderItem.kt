/*
 * Immutable record of one line in an order, pairing integer ids and counts with Double prices.
 */
package com.ixvalor.iotdata_ms.pojo

data class OrderItem(val ID :Int,val goods_id:Int,
        val image :String,val item_count :Int,
    val item_name :String,val item_no :String,
    val order_id :Int,val original_price :Double,
    val payment_amount :Double) {
}
