/*
 * Pairs a member's Guide profile with the organisations it belongs to; every field defaults to an
 * empty value.
 */
package com.ixvalor.iotdata_ms.pojo

/**
 * 成员详情
 * @property org List<Any> 所属组织名称
 */
data class MembersDetailsBean(
    var user: Guide = Guide(),
    var org: List<Any> = arrayListOf()
) {
    data class Guide(
        var head_image: String = "",
        var job_number: String = "",
        var name: String = "",
        var phone: String = "",
        var email: String = ""
    )
}
