package com.ixvalor.iotdata_ms.http

import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.utils.CommonUtils

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 主接口客户端 (Constants.BASEURL). The service is built again whenever the base URL setting or the
 * converter choice changes, so it always talks to the server the setting names.
 */
object ApiClient {
    private var needConverter = true
    private var builtFor: String? = null
    private var service: ApiService? = null

    val mService: ApiService
        @Synchronized get() {
            val need = needConverter
            needConverter = true
            val key = Constants.BASEURL + need
            if (service == null || builtFor != key) {
                service = createService(Constants.BASEURL, CommonUtils.getOkHttpClientWithLog(), need)
                builtFor = key
            }
            return service!!
        }

    /**
     * false: the next [mService] parses responses without the envelope check (for bodies that are not
     * a ResponseBean, such as the coupon's WeChat code image); later ones check it again.
     */
    @Synchronized
    fun setNeedConverter(need: Boolean): ApiClient {
        needConverter = need
        return this
    }
}

/**
 * Retrofit service on [baseUrl] with RxJava2 calls; the project's envelope-checking converter unless
 * [needConverter] is false.
 */
internal fun createService(baseUrl: String, client: OkHttpClient, needConverter: Boolean = true): ApiService =
        Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(if (needConverter) CustomizeGsonConverterFactory.create() else GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
