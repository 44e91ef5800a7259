package com.ixvalor.iotdata_ms.pojo

/**
 * 线上商城授权信息
 * @property client_id String 商城应用的 client_id
 */
data class MallAuthInfo(
    var client_id: String = ""
)
