/*
 * Holds one read-only member entry, which VisitDetailBean carries in its members list.
 */
package com.ixvalor.iotdata_ms.pojo

data class VisitMember(
    val id: Int,
    val left: Int,
    val name: String,
    val phone: String,
    val state: Int
)
