/*
 * Immutable entry pairing an ad's id, name and budget with an audience package.
 */
package com.ixvalor.iotdata_ms.pojo

data class OceanAdInfo(
        val audience_package_id: Long,
        val audience_package_name: String,
        val budget: Double,
        val id: Int,
        val name: String
)
