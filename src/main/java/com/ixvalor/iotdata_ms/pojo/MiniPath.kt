/*
 * Immutable holder of four non-null strings; equality compares all four.
 */
package com.ixvalor.iotdata_ms.pojo

data class MiniPath(
        val cover: String,
        val name: String,
        val path: String,
        val url: String
)
