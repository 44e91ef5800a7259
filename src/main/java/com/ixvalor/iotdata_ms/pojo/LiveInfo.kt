package com.ixvalor.iotdata_ms.pojo

/**
 * 直播信息
 * @property userid Int 主播的用户 id
 * @property page_url String 观看页地址（已带查询串）
 * @property push_url String 推流地址
 * @property rtmp_url String 默认拉流地址
 * @property rtmp_pull_list List<VideoResolution> 各清晰度的拉流地址
 * @property transfer_type Int 0 不可转发
 */
data class LiveInfo(
    var id: Int = 0,
    var uuid: String = "",
    var userid: Int = 0,
    var username: String = "",
    var head_image: String = "",
    var title: String = "",
    var storeName: String = "",
    var cover: String = "",
    var page_url: String = "",
    var push_url: String = "",
    var rtmp_url: String = "",
    var transfer_type: Int = 0,
    var rtmp_pull_list: List<VideoResolution> = arrayListOf()
) {
    /**
     * @property clarity String 清晰度名称
     * @property pull_url String 该清晰度的拉流地址
     */
    data class VideoResolution(
        var clarity: String = "",
        var pull_url: String = ""
    )
}
