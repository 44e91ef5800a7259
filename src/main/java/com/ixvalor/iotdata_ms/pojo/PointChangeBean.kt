/*
 * Holds a points summary as total, used and usable strings, plus a list of change entries that
 * each carry their own text/value pairs.
 */
package com.ixvalor.iotdata_ms.pojo

data class PointChangeBean(var totalPoint: String, var usePoint: String, var usablePoint: String, var list: MutableList<ListBean>) {
    data class ListBean(
        var changePoint: String,
        var createTime: String,
        var creatorName: String,
        var dataSource: MutableList<DataSource>,
        var point: String,
        var remark: String,
        var surplusPoint: String,
        var title: String
    ) {
        data class DataSource(var text: String, var value: String)
    }
}
