package com.ixvalor.iotdata_ms.pojo

/**
 * 销售记录（订单）详情
 * @property ID Int 新建订单返回的订单 id
 * @property payment_type Int 0 现金，1 支付宝，2 微信，3 银行卡，4 储值
 * @property order_discount Double 整单折扣（折），0 表示不打折
 * @property previous_order_no String 退款单对应的原订单号
 */
data class SaleRecordDetail(
    var id: Int = 0,
    var ID: Int = 0,
    var order_no: String = "",
    var previous_order_no: String = "",
    var store_name: String = "",
    var store_address: String = "",
    var ba_name: String = "",
    var cashior_name: String = "",
    var member_name: String = "",
    var member_level_name: String = "",
    var phone: String = "",
    var remark: String = "",
    var createdAt: String = "",
    var sold_at: String = "",
    var payment_type: Int = 0,
    var goods_total_amount: String = "",
    var amount_payable: String = "",
    var actual_payment_amount: String = "",
    var order_discount: Double = 0.0,
    var order_discount_cut: Double = 0.0,
    var member_preferential: Double = 0.0,
    var promotion_cut: Double = 0.0,
    var coupon_cut: Double = 0.0,
    var promotion_details: List<PromotionDetails> = arrayListOf(),
    var coupon_details: List<CouponDetails> = arrayListOf(),
    var order_items: List<OrderItemsBean> = arrayListOf()
) {
    /**
     * 订单中的一件商品
     * @property original_price String 原价
     * @property payment_amount String 实付金额
     */
    data class OrderItemsBean(
        var item_name: String = "",
        var image: String = "",
        var item_count: Int = 0,
        var original_price: String = "",
        var payment_amount: String = ""
    )
}
