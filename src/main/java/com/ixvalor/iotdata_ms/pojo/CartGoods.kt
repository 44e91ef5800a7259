/*
 * Immutable cart entry; marketprice is a Double and every other field is a String.
 */
package com.ixvalor.iotdata_ms.pojo

data class CartGoods(
    val createtime: String,
    val goodsid: String,
    val id: String,
    val marketprice: Double,
    val thumb: String,
    val title: String,
    val total: String
)
