package com.ixvalor.iotdata_ms.pojo

/**
 * 指标查询结果
 * @property realCount String 实际完成数
 * @property count String 要求完成数
 */
data class QueryScoreBean(
    var indicator_name: String = "",
    var realCount: String = "",
    var count: String = ""
)
