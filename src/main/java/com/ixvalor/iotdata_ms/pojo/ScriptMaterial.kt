/*
 * Every property has a default, so an empty instance can be built; only isCheck can change
 * afterwards.
 */
package com.ixvalor.iotdata_ms.pojo

data class ScriptMaterial(
    val created_at: String="",
    val creative_script_scene_id: Int=-1,
    val id: Int=-1,
    val material_id: Int=-1,
    val material_info: MaterialInfo?=null,
    val score: Float=0f,
    var isCheck:Boolean=false
)
