/*
 * Groups account metadata with optional user and business details, either of which may be null.
 */
package com.ixvalor.iotdata_ms.pojo

data class AccountInfo(val createDate:String,
                       val userLevel:String,
                       val userType:String,
                       val userInfo:AccountUserInfo?,
                       val businessInfo:AccountBusinessInfo?)
