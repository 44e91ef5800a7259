/*
 * Holds one page of OrderInfo entries with a commission total, page size, overall count and text
 * fields.
 */
package com.ixvalor.iotdata_ms.pojo

data class CommissionOrderInfo(val comtotal: Double, val list: List<OrderInfo>, val openorderbuyer: String, val openorderdetail: String,
val pagesize: Int, val textctotal: String, val textorder: String, val textyuan: String, val total: Int)
