/*
 * Nests a list of VisitMember entries and one VisitInfo under an id and name.
 */
package com.ixvalor.iotdata_ms.pojo

data class VisitDetailBean(
    val id: Int,
    val members: List<VisitMember>,
    val name: String,
    val time: Int,
    val today: VisitInfo
)
