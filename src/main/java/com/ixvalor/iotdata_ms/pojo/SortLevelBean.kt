package com.ixvalor.iotdata_ms.pojo

/**
 * 会员等级筛选项
 */
data class SortLevelBean(
    var id: Int = 0,
    var name: String = "",
    var isSelected: Boolean = false
)
