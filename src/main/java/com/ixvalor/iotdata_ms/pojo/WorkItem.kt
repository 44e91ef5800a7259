package com.ixvalor.iotdata_ms.pojo

/**
 * Changing name or info alters equals and hashCode, which matters inside hash collections.
 */
data class WorkItem(
    val id: String,// 唯一标识
    var name: String?,// 名称
    val icon: Int,// 图标
    val tips: Int = 0,// 数量提示
    var info: String =""// 具体值
)
