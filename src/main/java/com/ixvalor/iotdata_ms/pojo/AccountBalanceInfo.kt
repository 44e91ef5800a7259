/*
 * Carries three required balance fields, all kept as plain strings.
 */
package com.ixvalor.iotdata_ms.pojo

data class AccountBalanceInfo(val acctBal:String,
                              val avlbBal:String,
                              val trxCcyCd:String)
