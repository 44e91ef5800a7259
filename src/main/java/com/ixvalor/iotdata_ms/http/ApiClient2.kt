/*
 * Lazily builds and caches one ApiService for Constants.BASEURL, using the logging OkHttp client
 * and the default envelope-checking converter.
 */
package com.ixvalor.iotdata_ms.http

import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.utils.CommonUtils

/**
 * 支付账户与钱包接口客户端 (the pay/v1/api/user/hx routes on Constants.BASEURL, with the user token).
 */
object ApiClient2 {
    private var builtFor: String? = null
    private var service: ApiService? = null

    val mService: ApiService
        @Synchronized get() {
            // BASEURL reads the system property each time, so a changed setting causes a rebuild
            // on the next access.
            if (service == null || builtFor != Constants.BASEURL) {
                service = createService(Constants.BASEURL, CommonUtils.getOkHttpClientWithLog())
                builtFor = Constants.BASEURL
            }
            return service!!
        }
}
