/*
 * Immutable holder of four interaction counters plus a list of InteractInfo entries, compared
 * field by field.
 */
package com.ixvalor.iotdata_ms.pojo

data class MemberInteractBean(val browser_cnt: Int,
                              val comment_cnt: Int,
                              val list: List<InteractInfo>,
                              val share_cant: Int,
                              val zan_cnt: Int)
