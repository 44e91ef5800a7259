/*
 * Immutable pair of a title string and a cover string.
 */
package com.ixvalor.iotdata_ms.pojo

data class TitleCover(val title: String, val cover: String)
