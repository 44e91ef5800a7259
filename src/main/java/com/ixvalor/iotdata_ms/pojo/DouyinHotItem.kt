/*
 * Immutable video record: cover, creation time, id, share link, statistics, title and status.
 */
package com.ixvalor.iotdata_ms.pojo

data class DouyinHotItem(
    val cover: String,  //封面
    val create_time: Int, //创建时间
    val item_id: String,  //视频id
    val share_url: String,  //分享链接
    val statistics: Statistics,
    val title: String,
    val video_status: Int
)
