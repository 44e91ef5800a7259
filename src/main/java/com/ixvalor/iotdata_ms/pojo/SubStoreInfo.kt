/*
 * Holds one record tying a reservation, store, operator and user together with its timing and
 * status, as a Kotlin data class.
 */
package com.ixvalor.iotdata_ms.pojo

import java.util.Date

/**
 * Because status, operate_name, use_time and isCheck are mutable but still constructor properties,
 * changing them alters equals and hashCode; isCheck is false unless given.
 */
data class SubStoreInfo(
        val ID: Int,
        val end_time: String,
        val id: Int,
        val item_str: String,
        val name: String,
        val logo: String,
        val remark: String,
        val operate_id: Int,
        var operate_name: String,
        val reservation_id: Int,
        val start_time: String,
        var status: Int,
        val store_id: Int,
        val store_name: String,
        val sub_code: String,
        val user_id: Int,
        val user_name: String,
        val user_phone: String,
        var use_time: Date,
        var isCheck: Boolean = false
)
