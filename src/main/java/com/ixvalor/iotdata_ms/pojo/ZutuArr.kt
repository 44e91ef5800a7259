/*
 * Holds cover, image mode, title and url strings plus a list of SelectedPicItem values.
 */
package com.ixvalor.iotdata_ms.pojo

data class ZutuArr(
    val cover: String,
    val image_mode: String,
    val selectedPicItems: List<SelectedPicItem>,
    val title: String,
    val url: String
)
