/*
 * All three fields are var without defaults, so each must be passed and can change later.
 */
package com.ixvalor.iotdata_ms.pojo

data class SellActivityBean(
    var img:Int,
    var label:String,
    var sub:String
)
