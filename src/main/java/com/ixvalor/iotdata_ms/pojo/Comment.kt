package com.ixvalor.iotdata_ms.pojo

/**
 * 一条评论
 * @property reply_to_username String? 被回复人，为空时是直接评论
 * @property replys List<Comment> 该评论下的回复
 * @property reply_count Int 回复数
 */
data class Comment(
    var id: Int = 0,
    var username: String = "",
    var create_time: String = "",
    var content: String = "",
    var reply_to_username: String? = null,
    var replys: List<Comment> = arrayListOf(),
    var reply_count: Int = 0
)
