/*
 * Four required string vars; changing one alters hashCode, breaking lookups in hashed collections.
 */
package com.ixvalor.iotdata_ms.pojo

data class Staff(
    var name:String,
    var phone:String,
    var head_image:String,
    var entry_time:String
)
