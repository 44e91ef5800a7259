/*
 * Wraps AddMembersModel for a sectioned list, where each entry is either a header title or a data
 * row.
 */
package com.ixvalor.iotdata_ms.pojo

import com.chad.library.adapter.base.entity.SectionEntity

class AddmembersSection : SectionEntity<AddMembersModel> {
    constructor(
        isHeader: Boolean,
        heade: String
    ) : super(isHeader, heade)

    constructor(data: AddMembersModel) : super(data)
}
