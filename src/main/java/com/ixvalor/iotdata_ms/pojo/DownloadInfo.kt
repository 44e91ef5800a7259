/*
 * Immutable triple of title, cover and time, all kept as strings.
 */
package com.ixvalor.iotdata_ms.pojo

data class DownloadInfo(val title: String, val cover: String, val time: String)
