/*
 * Mutable holder pairing a named, typed indicator with its count and target count, both kept as
 * strings.
 */
package com.ixvalor.iotdata_ms.pojo

data class IndicatorCountBean(
    var name:String,
    var type:Int,
    var count:String,
    var target_count:String,
)
