package com.ixvalor.iotdata_ms.pojo

/**
 * 任务详情
 * @property parent_task ParentTaskBean 任务本身
 * @property child_task ChildTaskBean 导购领取后的执行记录；未领取时服务端不返回，Gson 留下 null
 * @property task_type IdName 任务类型
 * @property reject_reason List<RejectResonBean> 驳回记录
 */
data class TaskDetailsBean(
    var parent_task: ParentTaskBean = ParentTaskBean(),
    var child_task: ChildTaskBean = ChildTaskBean(),
    var task_type: IdName = IdName(),
    var reject_reason: List<RejectResonBean> = arrayListOf()
) {
    /**
     * @property word_count Int 要求的最少字数，0 为不要求
     * @property picture_count Int 要求的最少图片数，0 为不要求
     * @property attachs List<String> 附件地址
     */
    data class ParentTaskBean(
        var name: String = "",
        var start: String = "",
        var end: String = "",
        var des: String = "",
        var reward_point: Int = 0,
        var reward_type: Int = 0,
        var auditor_name: String = "",
        var word_count: Int = 0,
        var picture_count: Int = 0,
        var attachs: List<String> = arrayListOf()
    )

    /**
     * @property task_status Int 任务状态
     * @property picture_content String 已上传图片，逗号分隔
     */
    data class ChildTaskBean(
        var guide_id: Int = 0,
        var task_status: Int = 0,
        var word_content: String = "",
        var picture_content: String = ""
    )

    data class RejectResonBean(
        var time: String = "",
        var reason: String = ""
    )
}
