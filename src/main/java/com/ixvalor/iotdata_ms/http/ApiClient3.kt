/*
 * Caches one ApiService for the mall host, built on its own OkHttp client with 30-second connect,
 * read and write timeouts and MyLogInterceptor(1). The service is rebuilt whenever
 * Constants.BASEVMALLURL reads differently from the URL it was built for.
 */
package com.ixvalor.iotdata_ms.http

import com.ixvalor.iotdata_ms.app.Constants

import okhttp3.OkHttpClient

import java.util.concurrent.TimeUnit

/**
 * 商城接口客户端 (app/ewei_shopv2_api.php on Constants.BASEVMALLURL, with the mall token).
 */
object ApiClient3 {
    private var builtFor: String? = null
    private var service: ApiService? = null

    /** MyLogInterceptor(1) sends Constants.mallToken as the token header */
    private val mallClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(MyLogInterceptor(1))
                .build()
    }

    val mService: ApiService
        @Synchronized get() {
            if (service == null || builtFor != Constants.BASEVMALLURL) {
                // The lazily created mallClient is reused across rebuilds, so only the Retrofit
                // service is made again.
                service = createService(Constants.BASEVMALLURL, mallClient)
                builtFor = Constants.BASEVMALLURL
            }
            return service!!
        }
}
