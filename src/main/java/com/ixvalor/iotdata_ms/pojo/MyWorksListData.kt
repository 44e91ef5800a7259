package com.ixvalor.iotdata_ms.pojo

/**
 * 所有作品数据
 * @property video_total Int //视频数量
 * @property stream_total Int//直播数量
 * @property image_text_total Int//图文数量
 * @property video ArrayList<IntroInfo>?//视频
 * @property live_stream ArrayList<IntroInfo>?//直播
 * @property image_text ArrayList<IntroInfo>?// 图文
 */
data class MyWorksListData(
        val image_text: ArrayList<IntroInfo>?,
        val live_stream: ArrayList<IntroInfo>?,
        val video: ArrayList<IntroInfo>?,
        val image_text_total: Int = 0,
        val stream_total: Int = 0,
        val video_total: Int = 0) : BaseData()
