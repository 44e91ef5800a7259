/*
 * Wraps a list of CartGoods entries in one immutable object.
 */
package com.ixvalor.iotdata_ms.pojo

data class CartGoodsList(
    val list: List<CartGoods>
)
