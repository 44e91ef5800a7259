/*
 * Groups attachment ids by type; the mall, info and activity lists default to empty when omitted.
 */
package com.ixvalor.iotdata_ms.pojo

data class Attache(
    val attches_type: Int,
    val attach_ids: ArrayList<Int>,
    val attach_mall_ids: ArrayList<Int> = arrayListOf(), //商圈附加
    val attach_info: ArrayList<String> = arrayListOf(),
    val act_ids: ArrayList<String> = arrayListOf(), //活动附加
)
