package com.ixvalor.iotdata_ms.pojo

/**
 * 内容（视频、图文、直播及直播回放）的基本信息
 * @property id String 内容 id
 * @property type String 内容类型："video"、"image_text"、"live_stream"
 * @property userid String 作者的用户 id
 * @property status Int 50 已下架，99 已发布
 * @property live_status String "0" 未开播，"1" 直播中
 * @property transfer_type Int 0 不可转发
 * @property visible_type Int 1 品牌内可见，2 门店内可见，3 仅自己可见
 * @property tags List<IdName> 内容标签
 * @property topics List<IdName> 话题
 * @property item_coupon String 关联的优惠券
 * @property duration Int 时长（秒）
 * @property stream_play_time Int 直播时长（秒）
 * @property cover_height String 封面高，"0" 为未知
 * @property audience_num String 观看人数
 * @property isCheck Boolean 列表中是否选中
 */
data class IntroInfo(
    var id: String = "",
    var type: String = "",
    var title: String = "",
    var desc: String = "",
    var content: String = "",
    var cover: String = "",
    var cover_width: String = "",
    var cover_height: String = "",
    var cover_gif: String = "",
    var gif_width: String? = null,
    var gif_height: String? = null,
    var url: String = "",
    var record_url: String = "",
    var duration: Int = 0,
    var userid: String = "",
    var username: String = "",
    var head_image: String = "",
    var storeName: String = "",
    var storeLocation: String = "",
    var create_time: String = "",
    var status: Int = 0,
    var live_status: String = "",
    var uuid: String = "",
    var live_stream_id: Int = 0,
    var transfer_type: Int = 0,
    var visible_type: Int = 0,
    var mini_visible_type: Int = 0,
    var tags: List<IdName> = arrayListOf(),
    var topics: List<IdName> = arrayListOf(),
    var item_coupon: String = "",
    var zan_count: Int = 0,
    var comment_count: Int = 0,
    var share_count: Int = 0,
    var browser_count: Int = 0,
    var audience_num: String = "",
    var total_audience_num: String = "",
    var max_popularity: String = "",
    var stream_play_time: Int = 0,
    var isCheck: Boolean = false
)
