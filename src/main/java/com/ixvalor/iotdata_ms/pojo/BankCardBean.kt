package com.ixvalor.iotdata_ms.pojo

/**
 * 银行卡列表
 */
data class BankCardBean(
    val bankAcctName: String = "",//"姓名",
    val bankId: String = "",//"643",
    val cardId: String = "",//"749",
    val cardNo: String = "",
    val isWithdrawCard: String = "",//"N"
)
