/*
 * Mutable holder of ID lists and two flags, all defaulted so it builds without arguments.
 */
package com.ixvalor.iotdata_ms.pojo

/**
 * Each default list is a new ArrayList per instance, so lists are never shared.
 */
data class WidgetInfo(
        var official_id: Int = 0, var douyin_id: Int = 0, var coupon_ids: ArrayList<Int> = arrayListOf(),
        var mall_coupon_ids: ArrayList<Int> = arrayListOf(),
        var goods_ids: ArrayList<Int> = arrayListOf(), var hasRegister: Boolean = false,
        var hasService: Boolean = false, var act_ids: ArrayList<String> = arrayListOf(),
        var sub_ids: ArrayList<Int> = arrayListOf(), var store_ids: ArrayList<Int> = arrayListOf(),
)
