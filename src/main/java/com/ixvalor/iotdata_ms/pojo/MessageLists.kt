package com.ixvalor.iotdata_ms.pojo

/**
 * 系统消息列表
 */
data class MessageLists(
    var messages: MutableList<SystemMsg> = arrayListOf()
)
