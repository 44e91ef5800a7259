/*
 * Immutable store record filled only through its constructor; most parameters default to zero, an
 * empty string or false, so callers can omit them.
 */
package com.ixvalor.iotdata_ms.pojo

import java.util.Date

/**
 * max_category and min_category have no default and must be passed; province, city, district,
 * expire_time and mall_auth_info are nullable but also lack defaults, so they must be passed, even
 * as null.
 */
class Store(
    val id: Int = 0,
    val address: String = "",
    val area_id: Int = 0,
    val business_circle_id: Int = 0,
    val business_license:String = "",
    val store_image: String = "",
    val city_id: Int = 0,
    val online_stores: Int = 0,
    val deleted: Int = 0,
    val description: String = "",
    val district_id: Int = 0,
    val enable: Boolean = false,
    val status: Int = 0,
    val group_id: Int = 0,
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val location: String = "",
    val max_category_id: Int = 0,
    val min_category_id: Int = 0,
    val max_category: IdName,
    val min_category: IdName,
    val name: String = "",
    val org_id: Int = 0,
    val province_id: Int = 0,
    val root_id: Int = 0,
    val store_type: String = "",
    val province: IdName?,
    val city: IdName?,
    val district: IdName?,
    val expire_time: Date?,
    val left_days: Int = 0,
    val mall_auth_info: MallAuthInfo?,
    val is_renew: Boolean = false
)
