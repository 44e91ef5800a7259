/*
 * Immutable pairing of agent and level names with a Member record.
 */
package com.ixvalor.iotdata_ms.pojo

data class DistributionCenterInfo(
    val agentname: String,
    val levelname: String,
    val member: Member
)
