/*
 * Mutable data class for one room's details, including its goods list and tags.
 */
package com.ixvalor.iotdata_ms.pojo

/**
 * Only the last three parameters have defaults (1, 2, 1), so all others must be passed; equals
 * compares every field.
 */
data class LiveRoomInfo(
    var id: String,
    var room_cover: String,
    var room_id: String,
    var room_notice: String,
    var room_status: String,
    var room_title: String,
    var sub_amount: String,
    var uuid: String,
    var goods_list: List<Good>,
    var last_stream_start_time: String,
    var stream_time_sum: Int,
    var stream_play_time: Int,
    var zan_amount: String,
    var max_popularity: String,
    var user_name: String,
    var storeName: String,
    var head_image: String,
    var role_name: String,
    var user_id: String,
    var live_stream_id: Int,
    var tags: List<IdName>,
    var visible_type :Int = 1,
    var transfer_type:Int = 2,
    var mini_visible_type:Int = 1
)
