/*
 * Holds one mall order and its OrderItem lines as a record whose fields cannot be reassigned.
 */
package com.ixvalor.iotdata_ms.pojo

/**
 * Both amounts are Doubles, and sold_at stays an unparsed String.
 */
data class MallOrder (
    val ID : Int,
    val actual_payment_amount : Double,
    val amount_payable : Double,
    val isMember : Boolean,
    val member_name : String,
    val order_items : List<OrderItem>,
    val outer_no : String,
    val sold_at : String,
    val source : Int,
    val status : String,
    val store_name : String,
    val url : String
)
