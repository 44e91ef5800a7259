package com.ixvalor.iotdata_ms.pojo

/**
 * 图文内容中的一段
 * @property type Int 1 图片，2 文字
 * @property content String 图片地址或文字
 * @property imgPath String 图片的本地路径，为空时按 content 加载
 */
data class ImageText(
    var type: Int = 0,
    var content: String = "",
    var imgPath: String = ""
)
