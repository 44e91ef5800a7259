/*
 * Mutable coupon record: every property is a var, so values can change after construction, and
 * only is_check has a default (false), so constructor calls may leave it out.
 */
package com.ixvalor.iotdata_ms.pojo

data class MemberCouponListBean(
    var color: String,
    var coupon_type: Int,
    var discount_value: String,
    var effective: String,
    var effective_day: Int,
    var effective_delay_day: Int,
    var effective_type: Int,
    var end_time: String,
    var id: Int,
    var is_give: Boolean,
    var record_id: Int,
    var share_describe: String,
    var share_image_path: String,
    var start_time: String,
    var status: Int,
    var threshold: String,
    var title: String,
    var channel: Int,
    var is_check: Boolean = false,

)
