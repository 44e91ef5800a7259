/*
 * Wraps exactly one CommissionInfo as member; equality follows that object's equality.
 */
package com.ixvalor.iotdata_ms.pojo

data class DistributionMoney(
    val member: com.ixvalor.iotdata_ms.pojo.CommissionInfo
)
