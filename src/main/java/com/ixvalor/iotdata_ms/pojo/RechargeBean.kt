/*
 * Groups overall recharge, used and usable totals with a list of per-store recharge entries.
 */
package com.ixvalor.iotdata_ms.pojo

import java.util.Date

data class RechargeBean(
    var totalRecharge: Double,//总充值
    var totalUsed: Double,
    var usablePocket: Double,
    var list: List<ListBean>
) {
    /**
     * One recharge entry, with amounts, guide, remark, creation date and source name.
     */
    data class ListBean(
        var store_id: Int,
        var recharge: Double,
        var give_recharge: Double,
        var current_recharge: Double,
        var guide_name: String,
        var remark: String,
        var created_at: Date,
        var source_name: String            //充值来源
    )
}
