/*
 * Mutable coupon record where every property is a var and none has a default.
 */
package com.ixvalor.iotdata_ms.pojo

data class OrderCoupon(
    var coupon_id: Int,
    var coupon_is_share_activity: Boolean,
    var coupon_is_share_member_discount: Boolean,
    var coupon_share_type: Int,
    var coupon_title: String,
    var discount_price: Double
)
