/*
 * Holds discounts, a total and promotion details; the numeric fields are nullable but default to
 * zero.
 */
package com.ixvalor.iotdata_ms.pojo

data class CalculatePriceBean(
    var member_discount: Double? = 0.0,
    var promotion_discount: Double? = 0.0,
    var excess_rule_id: Int? = 0,
    var total: Double? = 0.0,
    val promotion_discount_info: List<PromotionDiscount>
)
