package com.ixvalor.iotdata_ms.pojo

/**
 * 可赠送的优惠券
 * @property coupon_type Int 1 代金券，2 折扣券，3 兑换券
 * @property value String 面额、折扣或兑换内容
 * @property color String 券面颜色 "#RRGGBB"
 * @property channel Int 发放渠道，2 为线上商城
 * @property isCheck Boolean 列表中是否选中
 */
data class GivingCouponListBean(
    var id: Int = 0,
    var title: String = "",
    var value: String = "",
    var coupon_type: Int = 0,
    var surplus: Int = 0,
    var threshold: String = "",
    var effective_time: String = "",
    var color: String = "",
    var detail: String = "",
    var channel: Int = 0,
    var isCheck: Boolean = false
)
