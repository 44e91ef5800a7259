package com.ixvalor.iotdata_ms.pojo

import java.io.Serializable

//排序标签
data class SortTagsModel(val id : Int,
                         val label : String,
                         var isSelected : Boolean = false) : Serializable
