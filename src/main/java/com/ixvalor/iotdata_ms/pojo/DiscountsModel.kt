/*
 * Discount entry with mutable type and text; id defaults to zero when omitted.
 */
package com.ixvalor.iotdata_ms.pojo

data class DiscountsModel(
    var type: Int,
    var discounts: String,
    val id: Int = 0
)
