package com.ixvalor.iotdata_ms.pojo

import java.io.Serializable

/**
 * 会员详情
 * @property sex String "男"/"女"
 * @property level String 会员等级名称
 * @property bind_status Int 0 未绑定专属导购
 * @property tags List<IdName> 会员标签
 */
data class MemberInfoBean(
    var id: Int = 0,
    var name: String = "",
    var head_image: String = "",
    var phone: String = "",
    var remark: String = "",
    var sex: String = "",
    var level: String = "",
    var unionid: String = "",
    var tags: List<IdName> = arrayListOf(),
    var age: String = "",
    var bind_status: Int = 0,
    var source_guide_name: String? = null,
    var guide_name: String? = null,
    var point: Int = 0,
    var member_card: String = "",
    var birthday: String = "",
    var weixin: String = ""
) : Serializable
