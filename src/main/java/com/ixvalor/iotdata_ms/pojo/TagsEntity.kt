/*
 * Wraps SortTagBean.NormalTag items as section entities, so one list can mix header rows and tag
 * rows.
 */
package com.ixvalor.iotdata_ms.pojo

import com.chad.library.adapter.base.entity.SectionEntity

class TagsEntity : SectionEntity<SortTagBean.NormalTag> {

    constructor(isHeader: Boolean, heade: String) : super(isHeader,heade){

    }
    constructor(data: SortTagBean.NormalTag) : super(data)
}
