/*
 * Holds a reward task summary with team and person totals, a money amount and a list of ListBean
 * entries, and has no logic beyond what Kotlin data classes generate.
 */
package com.ixvalor.iotdata_ms.pojo

/**
 * 拓展奖励任务
 */
data class RewardBean(
    var team_total: Int,
    var person_total: Int,
    var money: Double,
    var list: List<ListBean>
) {
    /**
     * Each field is a String except task_status, which is an Int, and status_color is the only
     * parameter with a default, so constructor calls may omit it.
     */
    data class ListBean(
        val displayorder: String,
        val id: String,
        val indicator: String,
        val is_task: String,
        val money: String,
        val name: String,
        val num: String,//接力人数
        val numtype: String,
        val periodtype: String,//周期
        val sortnum: String,
        val status: String,
        val task_period: String,
        val task_status: Int,
        val task_upper_limit: String,
        val teamtype: String,
        val top: String,
        val total: String,
        val type: String,
        val uniacid: String,
        val count: String,
        val content: String,
        val goods_name: String,
        val status_name: String,
        val status_color: String = "",//页面显示 状态的颜色
        val reward_status: String,
        val reward_sort: String,//奖励序号
        val num_desc: String,//当前是老司机/拓展第几人
        val reward_status_name: String//奖励状态
    )
}
