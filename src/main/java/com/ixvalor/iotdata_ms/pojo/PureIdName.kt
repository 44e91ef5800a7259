package com.ixvalor.iotdata_ms.pojo

/**
 * @property info String 描述该选项组特殊性
 */
data class PureIdName(
    var id: Int = 0,
    var name: String = "",
    var info: String = ""
)
