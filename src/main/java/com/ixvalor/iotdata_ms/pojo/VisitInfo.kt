/*
 * Holds four read-only integer counts, nested as today inside VisitDetailBean.
 */
package com.ixvalor.iotdata_ms.pojo

data class VisitInfo(
    val done: Int,
    val done_rate: Int,
    val total: Int,
    val wait: Int
)
