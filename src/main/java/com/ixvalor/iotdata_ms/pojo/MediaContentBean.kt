/*
 * Immutable media record: Gson maps the "CreatedAt" key onto createdAt as a Date, other keys match
 * the property names, and UpdatedAt stays plain text.
 */
package com.ixvalor.iotdata_ms.pojo

import com.google.gson.annotations.SerializedName

import java.util.Date

data class MediaContentBean(
    @SerializedName("CreatedAt") val createdAt: Date,
    val ID: Int,
    val UpdatedAt: String,
    val douyin_id: Int,
    val kuaishou_id: Int,
    val source_from: Int,
    val source_len: Int,
    val source_type: String,
    val source_url: String,
    val status: Int,
    val tags: String,
    val title: String
)
