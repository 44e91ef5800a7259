package com.ixvalor.iotdata_ms.pojo

import java.io.Serializable

/**
 * A generic id/name pair (tabs, roles, stores, tags, topics...).
 * @property sub String 附加的一段文字，例如分组的优惠金额
 * @property isCheck Boolean 列表中是否选中
 */
data class IdName(
    var id: Int = 0,
    var name: String = "",
    var isCheck: Boolean = false,
    var sub: String = "",
    var storeName: String = "",
    var phone: String = ""
) : Serializable {
    constructor(id: Int, name: String, sub: String) : this(id, name, false, sub)
}
