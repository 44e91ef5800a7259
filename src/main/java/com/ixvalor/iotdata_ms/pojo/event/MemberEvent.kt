package com.ixvalor.iotdata_ms.pojo.event

/**
 * All fields are mutable. Only id and name lack defaults, and data class equality compares all
 * seven fields.
 */
data class MemberEvent(var id: Int,
                       var name: String,
                       var discounts: Double = 0.0,
                       var surplus: Double = 0.0,
                       var isMember: Boolean = false,
                       var birthday: String = "",
                       var phone :String = "") {
    /** Set when the member rate was changed by hand in the discount popup. */
    var isAppointVipDiscount: Boolean = false
    /** The hand-set rate in tenths (8.5 for 0.85); read only when isAppointVipDiscount. */
    var appointVipDiscount: Double = 0.0
}
