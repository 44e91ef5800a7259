/*
 * Holds an id plus type and message strings, all required and mutable.
 */
package com.ixvalor.iotdata_ms.pojo.event

data class NewChatMsgEvent(var id:Int,var type:String,var msg:String)
