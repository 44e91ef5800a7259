package com.ixvalor.iotdata_ms.ui.activity

/**
 * 分享平台: the targets of ImageTextActivity.share.
 */
enum class Platform {
    WECHAT, WECHAT_MOMENTS, SINA_WEIBO, QQ, QZONE, WE_WORK
}
