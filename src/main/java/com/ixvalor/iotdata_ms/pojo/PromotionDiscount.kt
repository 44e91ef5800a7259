package com.ixvalor.iotdata_ms.pojo

/**
 * 产品元素属性-促销活动Data对象
 *
 * id - 产品元素促销活动Id
 * name - 促销活动名称
 * discount - 优惠额度
 */
data class PromotionDiscount (
    val id: Int,
    var name: String,
    var discount: Double

)
