/*
 * Immutable record of four String fields, held by CertListInfo in certList.
 */
package com.ixvalor.iotdata_ms.pojo

data class Cert(
    val cardType: String,
    val certId: String,
    val srcType: String,
    val statusCode: String
)
