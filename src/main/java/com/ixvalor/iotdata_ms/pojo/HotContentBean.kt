/*
 * Immutable record of one ranked question entry, with its rank number, numeric type, hot value and
 * link.
 */
package com.ixvalor.iotdata_ms.pojo

import com.google.gson.annotations.SerializedName

data class HotContentBean(
    val CreatedAt: String,
    val ID: Int,
    @SerializedName("Question") val question: String,
    val hot: String,
    val question_id: String,
    val top_number: Int,
    val type: Int,
    val url: String
)
