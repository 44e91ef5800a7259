/*
 * Holds one transaction record as eight immutable String fields, with no numeric parsing done
 * here.
 */
package com.ixvalor.iotdata_ms.pojo

data class Trx(
        val accTime: String,
        val amtDir: String,
        val ccyCode: String,
        val curBal: String,
        val tranRemark: String,
        val trxAmt: String,
        val trxId: String,
        val trxType: String
)
