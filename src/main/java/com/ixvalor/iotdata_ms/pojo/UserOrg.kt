package com.ixvalor.iotdata_ms.pojo

/**
 * 用户所属组织
 * @property org_info IdName 组织的 id 与名称
 */
data class UserOrg(
    var org_id: Int = 0,
    var org_info: IdName = IdName()
)
