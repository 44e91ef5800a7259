package com.ixvalor.iotdata_ms.pojo.event

/**
 * The type is fixed at construction, while total can be reassigned afterwards.
 */
class TotalCommissionEvent(gtype: Int, commission: Double) {
    /** Parameters are named gtype/commission where callers name them; read as type/total. */
    val type: Int = gtype
    var total: Double = commission
}
