/*
 * Plain immutable record of three required strings; equality compares all three.
 */
package com.ixvalor.iotdata_ms.pojo

data class OnlinMallType(
    val i:String ,
    val name:String,
    val logo_url:String
)
