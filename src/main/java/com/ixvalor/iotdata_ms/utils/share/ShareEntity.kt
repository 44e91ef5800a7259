package com.ixvalor.iotdata_ms.utils.share

/**
 * 分享内容: the text, the link and the QQ share type.
 */
class ShareEntity(var content: String) {
    var title: String = ""
    var url: String = ""
    var imgUrl: String = ""
    var shareType: Int = 0
}
