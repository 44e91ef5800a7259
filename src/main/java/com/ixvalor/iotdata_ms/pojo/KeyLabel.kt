/*
 * Immutable pairing of an integer key with its text label.
 */
package com.ixvalor.iotdata_ms.pojo

data class KeyLabel(
    val key: Int,
    val label: String
)
