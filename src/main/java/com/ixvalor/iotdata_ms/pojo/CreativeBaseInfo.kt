/*
 * Immutable value grouping scalar settings and keyword strings with six typed lists, one list per
 * element type.
 */
package com.ixvalor.iotdata_ms.pojo

/**
 * Generated equals and hashCode cover every field, so two instances match only when their lists
 * hold equal elements in the same order.
 */
data class CreativeBaseInfo(
    val ad_download_status: Int,
    val ad_keywords: List<String>,
    val advanced_creative_type: String,
    val advertiser_id: Long,
    val creative_display_mode: String,
    val henbanArr: List<HenbanArr>,
    val hentuArr: List<HentuArr>,
    val shubanArr: List<ShubanArr>,
    val shutuArr: List<ShutuArr>,
    val smart_inventory: Int,
    val source: String,
    val third_industry_id: Int,
    val xiaotuArr: List<XiaotuArr>,
    val zutuArr: List<ZutuArr>
)
