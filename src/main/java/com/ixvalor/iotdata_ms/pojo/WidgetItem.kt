/*
 * Describes one labelled entry with an icon, nullable sub-label and two display flags.
 */
package com.ixvalor.iotdata_ms.pojo

data class WidgetItem(
        val label: String,  //名字，
        val icon: Int,
        var subLabel: String?,
        var showArrow: Boolean = true,  //显示箭头，
        var isCheck: Boolean = false,
        val id: String = ""
)
