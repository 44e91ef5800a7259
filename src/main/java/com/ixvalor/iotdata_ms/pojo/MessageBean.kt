package com.ixvalor.iotdata_ms.pojo

/**
 * 消息列表中的一行（任务通知、系统消息或会员会话）
 * @property unread Int 未读标记，0 为已读
 */
data class MessageBean(
    var userName: String = "",
    var content: String = "",
    var time: String = "",
    var unread: Int = 0,
    var memberId: Int = 0,
    var faceImage: String = ""
)
