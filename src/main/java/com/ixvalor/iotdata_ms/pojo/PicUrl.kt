package com.ixvalor.iotdata_ms.pojo

/**
 * @param audit 审核状态
 * @param file_path 文件路径
 * @param oss_path oss URL
 */
data class PicUrl(val audit: String, val file_path: String, val oss_path: String)
