/*
 * Request callback for the share-count request; success and error are both ignored, so a failed
 * count goes unnoticed.
 */
package com.ixvalor.iotdata_ms.ui.activity

import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.SimpleData

/**
 * 添加分享数回调
 */
class ShareCountCallback : RequestCallBack<SimpleData>() {
    override fun onSuccess(entity: SimpleData?, message: String) {}
    override fun onError(exception: Throwable) {}
}
