package com.ixvalor.iotdata_ms.pojo

/**
 * 素材
 */
data class Material(
    val author_id: Int,
    val author_name: String,
    val author_org_name: String,
    val cate_name: String,
    val cover_gif: String,
    val create_time: String,
    var download_cnt: Int,
    val eff_time: String,
    val exp_time: String,
    val file_url: String,
    val format: String,
    val id: Int,
    val name: String,
    val status: Int,
    val tags: String,
    val type: Int,
    val cover_height: Int,
    val cover_width: Int,
    val file_size: Long,
    var share_cnt: Int,
    val visible_type: Int,
    var isCheck: Boolean = false
)
