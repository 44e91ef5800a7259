/*
 * Mutable record where only msgType lacks a default, so every construction must supply it.
 */
package com.ixvalor.iotdata_ms.pojo

data class UserInfo(
        var id:Int = 0,
        var nickName: String = "",
        var headPic: String = "",
        var msgType: Int,
        var mediaUrl: String = ""
)
