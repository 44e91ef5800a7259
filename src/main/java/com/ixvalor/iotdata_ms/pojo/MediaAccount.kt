/*
 * Holds a media account whose id and avatar are fixed, while label, subLabel and isCheck can
 * change.
 */
package com.ixvalor.iotdata_ms.pojo

data class MediaAccount(
    val id: Int,
    val avatar: String,
    var label: String,
    var subLabel: String,
    var isCheck : Boolean = false
)
