/*
 * Wraps a read-only list of Material entries in the materials field.
 */
package com.ixvalor.iotdata_ms.pojo

data class MaterialList(
    val materials: List<Material>
)
