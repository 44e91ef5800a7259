package com.ixvalor.iotdata_ms.pojo

//树节点
data class TreeItemBean(val id: Int, val name: String, val pId: Int, var isCheck: Boolean = false)
