/*
 * Holds one ticket record as a flat value with no behaviour of its own; since all fields are
 * constructor properties, equality, hashing, copy and toString cover every one.
 */
package com.ixvalor.iotdata_ms.pojo

/**
 * Every parameter has a default, so the JVM also gets a no-argument constructor and any field may
 * be omitted.
 */
data class ContentTicket(
    val title: String = "",
    val id: Int = 0,
    val group_id: Int = 0,
    val color: String = "",
    val code: String = "",
    val coupon_type: Int = 0,
    val price: Double = 0.0,
    val discount: Double = 0.0,
    val is_threshold: Int = 0,
    val use_threshold: Double = 0.0,
    val is_no_order_use: Int = 0,
    val effective_type: Int = 0,
    val start_time: String = "",
    val end_time: String = "",
    val effective_delay_day: Int = 0,
    val effective_day: Int = 0,
    val use_channel_store: Boolean = false,
    val use_channel_shop: Boolean = false,
    val use_goods_type: Int = 0,
    val use_goods_filter_type: Int = 0,
    val use_store_type: Int = 0,
    val share_type: Int = 0,
    val is_share_activity: Boolean = false,
    val is_share_member_discount: Boolean = false,
    val status: Int = 0,
    val created_at: String = "",
    val send_num: Int = 0,
    val accept_num: Int = 0,
    val type: String = "",
)
