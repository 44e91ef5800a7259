/*
 * Immutable ad record with advertiser, campaign and project ids, a total budget and its
 * OceanAdInfo entries.
 */
package com.ixvalor.iotdata_ms.pojo

data class OceanAd(
        val ad_info: String,
        val advertiser_id: Long,
        val budget_total: Double,
        val campaign_id: Long,
        val ocean_ad_info: List<OceanAdInfo>,
        val project_id: Int
)
