package com.ixvalor.iotdata_ms.pojo
// TEMPORARY (not committed): core-b writes the real one
data class UserOrg(val org_id: Int = 0, val org_info: OrgInfo = OrgInfo()) { data class OrgInfo(val id: Int = 0, val name: String = "") }
