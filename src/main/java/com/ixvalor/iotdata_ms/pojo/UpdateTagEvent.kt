/*
 * Wraps a SortTagsModel with an isDelete flag; both fields are fixed at construction.
 */
package com.ixvalor.iotdata_ms.pojo

data class UpdateTagEvent(
    val isDelete:Boolean,
    val model:SortTagsModel
)
