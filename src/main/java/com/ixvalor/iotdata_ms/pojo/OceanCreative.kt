/*
 * Immutable record of a project's base info string and its list of Creative entries.
 */
package com.ixvalor.iotdata_ms.pojo

data class OceanCreative(
        val base_info: String,
        val creatives: List<Creative>,
        val project_id: Int
)
