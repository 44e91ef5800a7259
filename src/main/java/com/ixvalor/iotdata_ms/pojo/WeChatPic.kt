/*
 * Immutable record pairing an error code and failure reason with picture URLs.
 */
package com.ixvalor.iotdata_ms.pojo

data class WeChatPic(
    val authorizer_appid: String,
    val error_code: Int,
    val failed_reason: String,
    val pic_urls: List<PicUrl>
)
