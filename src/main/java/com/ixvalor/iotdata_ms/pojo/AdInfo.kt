/*
 * Holds one advertising campaign's settings as read-only values, with ids, bid and budget figures,
 * and start and end times kept as strings rather than parsed dates.
 */
package com.ixvalor.iotdata_ms.pojo

data class AdInfo(
    val advertiser_id: Long,
    val advertiser_name: String,
    val bid: Int,
    val budget_mode: String,
    val budget_total: Double,
    val campaign_id: Long,
    val campaign_name: String,
    val delivery_range: String,
    val end_time: String,
    val feed_delivery_search: String,
    val flow_control_mode: String,
    val intelligent_flow_switch: String,
    val open_url: String,
    val operation: String,
    val planType: Int,
    val pricing: String,
    val project_id: Int,
    val schedule_type: String,
    val smart_bid_type: String,
    val start_time: String
)
