package com.ixvalor.iotdata_ms.pojo

/**
 *  订单促销活动信息对象
 *  promotion_id - 促销活动ID
 *  promotion_name - 促销活动名称
 *  cut_price - 活动优惠总金额
 *
 */
data class PromotionDetails (
    var promotion_id: Int,
    var promotion_name: String,
    var cut_price: Double = 0.0
)
