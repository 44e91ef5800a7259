package com.ixvalor.iotdata_ms.utils

import android.app.Application
import com.ixvalor.iotdata_ms.app.AppConfig

/**
 * 应用上下文 (set by MainApplication through AppConfig)
 */
object Utils {
    @JvmStatic
    fun getApp(): Application = AppConfig.getAppConfig().appContext as Application
}
