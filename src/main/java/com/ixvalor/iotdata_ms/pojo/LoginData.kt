package com.ixvalor.iotdata_ms.pojo

/**
 * 登录返回：result 0 with data (jwt and user) means success; otherwise message says why.
 */
data class LoginData(
        val result: Int = -1,
        val message: String = "",
        val data: UserData? = null
)
