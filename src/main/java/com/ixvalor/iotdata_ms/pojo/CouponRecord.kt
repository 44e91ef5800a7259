package com.ixvalor.iotdata_ms.pojo

/**
 * 发券记录
 * @property coupon_type Int 2 折扣券，3 兑换券，其他为代金券
 * @property source_type Int 0 直接发券，1 内容发券，其他为其余渠道
 * @property members_count Int 领取人数
 * @property count Int 已领取数量
 * @property left_count Int 账户剩余
 * @property source String 发券来源类型，查询领取人时原样带回
 */
data class CouponRecord(
    var coupon_id: Int = 0,
    var send_id: Int = 0,
    var title: String = "",
    var code: String = "",
    var coupon_type: Int = 0,
    var source_type: Int = 0,
    var source: String = "",
    var source_id: Int = 0,
    var source_title: String = "",
    var members_count: Int = 0,
    var count: Int = 0,
    var left_count: Int = 0,
    var send_name: String = "",
    var phone: String = "",
    var created_at: String = ""
)
