package com.ixvalor.iotdata_ms.pojo.event

/**
 * The type is fixed at construction, while total can be reassigned afterwards.
 */
class TotalCommissionEvent(val type: Int,var total: Double)
