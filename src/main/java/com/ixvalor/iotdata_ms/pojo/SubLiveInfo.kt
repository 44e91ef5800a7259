/*
 * Holds one broadcast record's audience counts, status codes, store and user details and goods
 * list as a single read-only value.
 */
package com.ixvalor.iotdata_ms.pojo

import java.util.Date

/**
 * Every property is a non-null val, so all thirty-four must be given at construction; equals,
 * hashCode, copy and destructuring follow declaration order, so inserting a property shifts every
 * later component.
 */
data class SubLiveInfo(
    val audience_num: Int,
    val banned: Boolean,
    val browser_count: Int,
    val comment_count: Int,
    val mini_visible_type: Int,
    val visible_type: Int,
    val transfer_type: Int,
    val cover: String,
    val desc: String,
    val goods_list: List<Good>,
    val group_id: String,
    val head_image: String,
    val id: Int,
    val item_coupon: String,
    val live_status: Int,
    val material_video_url: String,
    val reviewer: String,
    val sequence: String,
    val share_count: Int,
    val start_time: Date,
    val status: Int,
    val store_id: Int,
    val store_name: String,
    val stream_name: String,
    val title: String,
    val total_viewer_num: Int,
    val type: String,
    val url: String,
    val userid: Int,
    val username: String,
    val usertype: Int,
    val uuid: String,
    val zan_count: Int,
    val reserve_cnt: Int
)
