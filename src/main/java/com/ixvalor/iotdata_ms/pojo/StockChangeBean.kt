/*
 * Mutable stock change record with a no-argument constructor; every property starts at zero, an
 * empty string or false and is set field by field.
 */
package com.ixvalor.iotdata_ms.pojo

import java.util.Date

class StockChangeBean {
    var recordId: Int = 0
    var isSaleStatus: Boolean = false
    var goodsName: String = ""
    var storeId: Int = 0
    var goodsId: Int = 0
    var goodsBarCode: String = ""
    var sku: String = ""
    var specNm: String = ""
    var storeName: String = ""
    var unit: String = ""
    var goodsImageUrl: String = ""
    var changeType: Int = 0
    var originNum: Int = 0
    var changeNum: Int = 0
    var surplusNum: Int = 0
    var creatorId: Int = 0
    var creatorName: String = ""
    /**
     * Only nullable property; it stays null until assigned.
     */
    var updatedAt: Date? = null
    var remark: String = ""
}
