/*
 * Pairs a fixed label with a value that can be reassigned later.
 */
package com.ixvalor.iotdata_ms.pojo

data class UserInfoModel(
        val label:String,
        var value:String

)
