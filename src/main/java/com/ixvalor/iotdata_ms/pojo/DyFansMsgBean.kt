/*
 * Message record shown in a multi-type list; every field has a default, so it can be built empty.
 */
package com.ixvalor.iotdata_ms.pojo

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.util.Date

data class DyFansMsgBean(

    val created_at: Date = Date(),
    val douyin_fans_id: Int = 0,
    val fans_nickname: String = "",
    val from_open_id: String = "",
    val fans_header: String = "",
    val msg: String = "",
    val msg_type: String = ""
):MultiItemEntity{
    override fun getItemType(): Int {
        // A zero fans id, which is the default, gives type 0; any other id gives type 1.
        return if(douyin_fans_id==0){
            0
        }else{
            1
        }
    }
}
