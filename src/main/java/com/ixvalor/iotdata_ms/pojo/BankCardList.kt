/*
 * Holds a list of BankCardBean entries as one immutable value.
 */
package com.ixvalor.iotdata_ms.pojo

data class BankCardList(val bankList: List<BankCardBean>)
