package com.ixvalor.iotdata_ms.pojo

/**
 * 上传签名的返回
 * @property url String 文件上传后的地址
 */
data class OssSignature(
    var url: String = ""
)
