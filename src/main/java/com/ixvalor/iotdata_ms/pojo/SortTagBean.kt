/*
 * Groups member tags for filtering: a flat list of custom tags and a list of named groups, each
 * holding its own IdName tags.
 */
package com.ixvalor.iotdata_ms.pojo

/**
 * 会员标签：自定义标签与按组分类的常用标签
 */
data class SortTagBean(
    var customTags: List<CustomTag> = arrayListOf(),
    var normalTags: List<NormalTag> = arrayListOf()
) {
    data class CustomTag(
        var id: Int = 0,
        var name: String = ""
    )

    /**
     * 一组常用标签
     * @property dataSource List<IdName> 组内的标签
     */
    data class NormalTag(
        var id: Int = 0,
        var name: String = "",
        var dataSource: List<IdName> = arrayListOf()
    )
}
