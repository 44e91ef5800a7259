/*
 * Describes one scene of a script page; every field has a default, so it can be built with no
 * arguments.
 */
package com.ixvalor.iotdata_ms.pojo

/**
 * Only cut_copy, cut_desc and voice_over can change after construction; copy_words, desc_words and
 * smart_materials may be null.
 */
data class PageScene(
    val bgm: String = "",
    val copy_words: List<String>? = null,
    val created_at: String = "",
    val creative_script_page_id: Int = 0,
    var cut_copy: String = "",
    var cut_desc: String = "",
    val cut_style: String = "",
    val desc_words: List<String>? = null,
    val duration: Int = 0,
    val id: Int = -1,
    val materials: List<ScriptMaterial> = arrayListOf(),
    val name: String = "",
    val point: String = "",
    val prop: String = "",
    val remark: String = "",
    val smart_materials: List<ScriptMaterial>? = null,
    val track: String = "",
    val type: String = "",
    var voice_over: String = ""
)
