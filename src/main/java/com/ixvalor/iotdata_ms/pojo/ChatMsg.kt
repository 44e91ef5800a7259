/*
 * Chat message item for a multi-type list adapter; every field is mutable, and the image size
 * defaults to 0 by 0.
 */
package com.ixvalor.iotdata_ms.pojo

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 *
 * 聊天信息--消息
 */
class ChatMsg(
    var isSender: Int = 1,
    var messageType: String,
    var text: String,
    var imageUrl: String = "",
    var isShowTime: Boolean,
    var time: String,
    var createTime: Long,
    var image_width: Int = 0,
    var image_height: Int = 0
) : MultiItemEntity {
    override fun getItemType(): Int {
        // The adapter's view type is isSender itself, which is 1 unless set.
        return isSender
    }
}
