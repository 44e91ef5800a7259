/*
 * Serializable, immutable user entry holding a numeric id plus name and info strings.
 */
package com.ixvalor.iotdata_ms.pojo

import java.io.Serializable

data class Notifier(
    val user_id: Int,
    val user_info: String,
    val user_name: String
):Serializable
