/*
 * Event holding a tag and three integers; not a data class, so equality is by identity.
 */
package com.ixvalor.iotdata_ms.pojo.event

class ContentChangeEvent(val tag: String, val pos: Int, val type: Int, val num: Int)
