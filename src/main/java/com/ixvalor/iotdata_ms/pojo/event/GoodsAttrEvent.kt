/*
 * Mutable event pairing an Int status with a StoreGoodsListBean; both can be reassigned.
 */
package com.ixvalor.iotdata_ms.pojo.event

import com.ixvalor.iotdata_ms.pojo.StoreGoodsListBean

data class GoodsAttrEvent(
    var status: Int,
    var bean: StoreGoodsListBean
)
