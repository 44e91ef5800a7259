/*
 * Pairs a list of Cert records with a userLevel String.
 */
package com.ixvalor.iotdata_ms.pojo

data class CertListInfo(
    val certList: List<Cert>,
    val userLevel: String
)
