/*
 * Holds user details, each field defaulting to an empty string when omitted.
 */
package com.ixvalor.iotdata_ms.pojo

/**
 * Only certId, userMobile and userName can be reassigned after construction.
 */
data class AccountUserInfo(var certId:String = "", //证件号码
                           val custAddress:String = "",
                           val professional:String = "",
                           val userEmail:String = "",
                           var userMobile:String = "",
                           var userName:String = "",
                           val valiDate:String = "")
