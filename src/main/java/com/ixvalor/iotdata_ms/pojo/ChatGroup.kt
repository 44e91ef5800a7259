/*
 * Chat group record whose fields are fixed at construction, except isCheck, a mutable flag that
 * defaults to false.
 */
package com.ixvalor.iotdata_ms.pojo

data class ChatGroup(
    val ID: Int,
    val chat_id: String,
    val create_time: Int,
    val member_amt: Int,
    val name: String,
    val notice: String,
    val owner: String,
    val owner_name: String,
    val status: Int,
    val userid: String,
    val username: String,
    var isCheck:Boolean = false
)
