package com.ixvalor.iotdata_ms.pojo

import java.io.Serializable

/**
 * 我的任务列表中的一项
 * @property disTask DisTask 分配给导购的任务
 * @property typeName String 任务类型名称
 */
data class MyMissionBean(
    var disTask: DisTask = DisTask(),
    var typeName: String = ""
) : Serializable {
    /**
     * @property task_status Int 1 待领取，2 进行中，3 待审核，4 已驳回，5 已完成，6 已过期
     * @property end String 截止时间 "yyyy-MM-dd HH:mm:ss"
     */
    data class DisTask(
        var id: Int = 0,
        var task_name: String = "",
        var end: String = "",
        var reward_point: Int = 0,
        var task_status: Int = 0
    ) : Serializable
}
