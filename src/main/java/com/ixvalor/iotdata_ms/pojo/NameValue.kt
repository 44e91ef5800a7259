/*
 * Mutable name/value string pair; reassigning either field changes its hashCode.
 */
package com.ixvalor.iotdata_ms.pojo

data class NameValue(var name:String,var value:String)
