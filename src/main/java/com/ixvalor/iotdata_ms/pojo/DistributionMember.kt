/*
 * Holds one member record as an immutable data class; every field is required at construction, and
 * most counts and flags are stored as strings.
 */
package com.ixvalor.iotdata_ms.pojo

/**
 * The generated equals, hashCode and copy cover all twenty-one fields, so two records differ if
 * any single string differs.
 */
data class DistributionMember(
    val agentcount: Int,
    val agentid: String,
    val agentlevel: String,
    val agenttime: String,
    val avatar: String,
    val clickcount: String,
    val commission_total: Double,
    val createtime: String,
    val gender: String,
    val id: String,
    val isagent: String,
    val isblack: String,
    val ispartner: String,
    val level: String,
    val mobile: String,
    val moneycount: String,
    val nickname: String,
    val ordercount: String,
    val realname: String,
    val status: String,
    val user_name: String
)
