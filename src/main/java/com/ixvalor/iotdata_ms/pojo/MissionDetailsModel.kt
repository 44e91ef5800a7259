package com.ixvalor.iotdata_ms.pojo

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 任务详情界面item多类型
 * @property label String
 * @property data String
 * @property type String
 * @property item_type Int    列表item类型
 */
class MissionDetailsModel(val label: String, var data: String, moduleType: String = "1", var item_type: Int = 1) : MultiItemEntity {
    /** Set from the moduleType argument (callers name it so); "2" marks the editable/attachment rows. */
    var type: String = moduleType

    /**
     * The multi-type adapter uses this value to choose the row layout; it defaults to 1.
     */
    override fun getItemType(): Int = item_type
}
