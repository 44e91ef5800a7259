/*
 * Holds an item's label, Int icon and id, fixed at creation; subLabel and showArrow stay mutable,
 * showArrow starting true.
 */
package com.ixvalor.iotdata_ms.pojo

data class UserCenterItemModel(
        val label:String,
        val icon:Int,
        var subLabel: String?,
        var showArrow:Boolean = true,
        val id:String =""
)
