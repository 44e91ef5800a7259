package com.ixvalor.iotdata_ms.pojo

/**
 * 可选的通知对象
 * @property email String 用户的附加信息
 */
data class UserBean(
    var id: Int = 0,
    var name: String = "",
    var email: String = "",
    var isCheck: Boolean = false
)
