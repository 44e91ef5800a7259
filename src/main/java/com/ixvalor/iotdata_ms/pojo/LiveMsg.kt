/*
 * Immutable message holding image and text strings; type defaults to 1.
 */
package com.ixvalor.iotdata_ms.pojo

data class LiveMsg(val type: Int = 1, val img: String, val text: String)
