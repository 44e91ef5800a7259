package com.ixvalor.iotdata_ms.pojo

/**
 * @Description: 抖音账号信息
 */
data class DouyinAccount(
    val id:Int,
    val nickname:String,
    val avatar:String,
    val dy_code_url:String = "",
    val account_role:String = "",
    var isCheck: Boolean
)
