/*
 * Mutable wrapper around a list of categories, each given by an integer id and a name.
 */
package com.ixvalor.iotdata_ms.pojo

/**
 * 收藏品类
 */
data class KindCollectionBean(
    var max_categories: MutableList<ListBean>
) {
    data class ListBean(
        var max_cg_id: Int,
        var name: String
    )
}
