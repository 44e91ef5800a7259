/*
 * Holds nine commission amounts as Doubles, with total kept as its own field rather than computed.
 */
package com.ixvalor.iotdata_ms.pojo

data class CommissionInfo(val commission_apply: Double, val commission_charge: Double,
val commission_check: Double, val commission_fail: Double, val commission_lock: Double,
val commission_ok: Double, val commission_pay: Double, val commission_total: Double,
val commission_wait: Double)
