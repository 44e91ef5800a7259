/*
 * Pairs a string id with a string name; equality compares both fields.
 */
package com.ixvalor.iotdata_ms.pojo

data class TypeName(
    val id: String,
    val name: String
)
