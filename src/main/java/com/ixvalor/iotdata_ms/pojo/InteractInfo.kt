/*
 * Immutable record of one interaction with a content item: the content's id, title and form, the
 * interaction type, and a creation time held as a java.util.Date.
 */
package com.ixvalor.iotdata_ms.pojo

import java.util.Date

data class InteractInfo (
        val content_form: String,
        val content_id: Int,
        val content_title: String,
        val create_time: Date,
        val id: Int,
        val interact_type: Int
)
