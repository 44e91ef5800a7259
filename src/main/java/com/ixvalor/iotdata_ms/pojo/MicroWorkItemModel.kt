package com.ixvalor.iotdata_ms.pojo

/**
 * 作品item(作品管理)
 */
data class MicroWorkItemModel(val type: String, var label: String?, val list: List<WorkItem>)
