/*
 * Every field has a default, so ScriptWork() yields a placeholder with -1 ids and empty strings.
 */
package com.ixvalor.iotdata_ms.pojo

data class ScriptWork(
        val created_at: String = "",
        val id: Int = -1,
        val name: String = "",
        val owner_id: Int = -1,
        val script_id: Int = -1,
        val url: String = "",
        var isCheck:Boolean = false
)
