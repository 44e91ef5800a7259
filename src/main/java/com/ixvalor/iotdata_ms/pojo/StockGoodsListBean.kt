package com.ixvalor.iotdata_ms.pojo

/**
 * 门店库存商品
 * @property category String? 分类路径，"一级-二级-三级"
 * @property stock Int 库存数量
 */
data class StockGoodsListBean(
    var goodsId: Int = 0,
    var goodsName: String = "",
    var goodsCode: String = "",
    var goodsBarCode: String = "",
    var goodsImageUrl: String = "",
    var category: String? = null,
    var specValueName: String = "",
    var retailPrice: String = "",
    var unit: String = "",
    var stock: Int = 0
)
