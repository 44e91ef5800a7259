/*
 * Pairs paging and total figures, all kept as strings, with a list of Trx entries.
 */
package com.ixvalor.iotdata_ms.pojo

data class WalletListBean(
    val page: String,
    val pageSize: String,
    val total: String,
    val totalExpenditure: String,
    val totalIncome: String,
    val trxList: List<Trx>
)
