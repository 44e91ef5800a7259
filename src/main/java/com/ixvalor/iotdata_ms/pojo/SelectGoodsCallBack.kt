/*
 * Single-method listener; price and spec are nullable, so implementers must handle null.
 */
package com.ixvalor.iotdata_ms.pojo

interface SelectGoodsCallBack {
    fun onSelect(type: Int, price: Double?, spec: String?)
}
