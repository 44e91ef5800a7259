/*
 * Request callback for content initialisation that ignores both the success result and any error.
 */
package com.ixvalor.iotdata_ms.ui.activity

import com.ixvalor.iotdata_ms.http.RequestCallBack

/**
 * 初始化内容回调
 */
class InitContentCallback : RequestCallBack<String>() {
    override fun onSuccess(entity: String?, message: String) {}
    override fun onError(exception: Throwable) {}
}
