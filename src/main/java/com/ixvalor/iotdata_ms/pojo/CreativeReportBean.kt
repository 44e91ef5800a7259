/*
 * Pairs an ad's id, name and status with its CreativeReport entries and stat time string.
 */
package com.ixvalor.iotdata_ms.pojo

data class CreativeReportBean(
    val ad_id: Long,
    val ad_name: String,
    val ad_status: String,
    val audience_package_name: String,
    val creative_reports: List<CreativeReport>,
    val stat_datetime: String
)
