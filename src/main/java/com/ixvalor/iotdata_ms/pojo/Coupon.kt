package com.ixvalor.iotdata_ms.pojo

/**
 * All fields default to empty or zero, so a Coupon can be built without arguments and filled in
 * later.
 */
class Coupon {
    var code: String = "" //优惠券code
    var title: String = "" //优惠券名称
    var card: String = "" //优惠券封面图
    var price: String = "" //优惠券金额
    var threshold: String = ""  // 发放门槛
    var effective_time: String = ""  //有效期
    var detail: String = ""  //优惠券使用说明
    var type: Int = 0 // 优惠券类型
    var put_num: Int = 0   //总数量
    var has_receive_num: Int = 0  //已领取数量
    var has_use_num: Int = 0  // 已使用数量
    @get:JvmName("id")
    var id: Int = 0  // 优惠券id
    var status: String = ""  //优惠券状态
    var stores: Int = 0  //店铺编号

    /** Java-style read of id, as the ticket list calls it. */
    fun getId(): Int = id
}
