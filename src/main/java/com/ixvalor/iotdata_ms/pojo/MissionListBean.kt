package com.ixvalor.iotdata_ms.pojo

/**
 *
 * @property complete_task MutableList<MyMissionBean>   已完成
 * @property uncomplete_task MutableList<MyMissionBean>  进行中
 */
data class MissionListBean(val complete_task: MutableList<MyMissionBean>,
                           val uncomplete_task: MutableList<MyMissionBean>)
