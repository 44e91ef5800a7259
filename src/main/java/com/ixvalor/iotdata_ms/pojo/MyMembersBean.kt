package com.ixvalor.iotdata_ms.pojo

/**
 * 我的成员（导购）
 */
data class MyMembersBean(
    var id: Int = 0,
    var head_image: String = "",
    var phone: String = "",
    var name: String = ""
)
