package com.ixvalor.iotdata_ms.pojo

/**
 * 系统消息
 * @property status Int 未读状态
 */
data class SystemMsg(
    var title: String = "",
    var content: String = "",
    var created_at: String = "",
    var status: Int = 0
)
