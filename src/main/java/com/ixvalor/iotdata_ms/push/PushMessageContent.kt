/*
 * Carries a user's id, name and avatar, plus a notification title and text.
 */
package com.ixvalor.iotdata_ms.push

data class PushMessageContent(
    val id:Int,//用户Id
    val userName:String,//用户名字
    val userHead:String,//用户头像

    val title:String,
    val content:String
)
