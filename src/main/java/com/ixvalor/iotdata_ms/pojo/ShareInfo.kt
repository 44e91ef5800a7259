/*
 * Immutable holder of eight string fields, each defaulting to empty, so no-argument construction
 * works.
 */
package com.ixvalor.iotdata_ms.pojo

data class ShareInfo(
    val id: String = "",
    val userid: String = "",
    val title: String = "",
    val type:String="",
    val cover:String="",
    //门店名称
    val store_name:String="",
    val chat_id:String="",
    val task_id:String=""
) {
}
