package com.ixvalor.iotdata_ms.pojo

/**
 * 按券码查到的优惠券
 * @property coupon_type Int 1 代金券，2 折扣券，3 兑换券
 * @property status String 券状态，如 "已过期"
 * @property use_rule List<String> 使用规则（至少两条）
 * @property accept_rule List<String> 领取规则
 */
data class CouponBean(
    var code: String = "",
    var title: String = "",
    var coupon_type: Int = 0,
    var value: String = "",
    var threshold: String = "",
    var effective_time: String = "",
    var status: String = "",
    var color: String = "",
    var surplus: Int = 0,
    var detail: String = "",
    var use_goods_type: String = "",
    var use_rule: List<String> = arrayListOf(),
    var accept_rule: List<String> = arrayListOf()
)
