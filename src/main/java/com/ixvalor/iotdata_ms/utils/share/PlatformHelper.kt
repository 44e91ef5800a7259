package com.ixvalor.iotdata_ms.utils.share

import android.content.Context
import com.ixvalor.iotdata_ms.utils.CommonUtils

/**
 * 分享到第三方应用. The QQ and WeChat apps cannot be reached on this host, so each share reports
 * that the app is not installed and answers false; nothing is shared.
 */
object PlatformHelper {

    fun shareToQQ(context: Context, entity: ShareEntity): Boolean = notInstalled("QQ")

    /** 微信好友 */
    fun shareToWXFriend(context: Context, entity: ShareEntity): Boolean = notInstalled("微信")

    /** 微信朋友圈 */
    fun shareToWeixin(context: Context, entity: ShareEntity): Boolean = notInstalled("微信")

    private fun notInstalled(app: String): Boolean {
        CommonUtils.showToast("未安装${app}，无法分享")
        return false
    }
}
