/*
 * Adds a token header to each outgoing request and logs the request line, the request body, the
 * response status, the elapsed time and up to 1 MiB of the response body. The token source depends
 * on the headerType given at construction, so one instance serves one kind of token.
 */
package com.ixvalor.iotdata_ms.http

import android.util.Log

import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.utils.ALog
import com.ixvalor.iotdata_ms.utils.SpUtils

import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.Response

import okio.Buffer

class MyLogInterceptor(private val headerType: Int) : Interceptor {

    private val TAG ="--http-- ::Acme::"
    override fun intercept(chain: Interceptor.Chain): Response {
        // headerType 1 uses the mall token, empty when blank; any other value uses
        // Constants.token, falling back to the stored "token" preference when that is blank.
        val token =
            if (headerType == 1)
                if (Constants.mallToken.isBlank()) "" else Constants.mallToken
            else
                if (Constants.token.isBlank()) SpUtils.getInstance().getString("token") else Constants.token
        var request = chain.request()
        val requestBuilder = request.newBuilder()
        requestBuilder.addHeader("token", token)
        request = requestBuilder.build()

        Log.e(TAG,"--------------------------------------------------------------------------------------------------------")
        Log.e(TAG, "START ➡ ${request.method()} ${request.url()} content-length ${request.body()?.contentLength()} byte")
        // The body is written into a separate buffer so it can be logged as UTF-8 text.
        val buffer = Buffer()
        request.body()?.writeTo(buffer)
        Log.e(TAG,"BODY ➡ === ${buffer.readString(Charset.forName("UTF-8"))} ===")
        Log.e(TAG,"""⬅ END ${request.method()}
                      |
                      |--------------------------------------------------------------------------------------------------------
                      |        """.trimMargin())

        // 掐表
        val startNs = System.nanoTime()
        val response = chain.proceed(request)
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
        Log.e(TAG,"""⬅ ${response.code()} ${response.message()} (${tookMs})ms
                    |
                    |                             BODY
                    |                            ⬇⬇⬇""".trimMargin())
        // peekBody copies at most 1048576 bytes without consuming the response, so the caller can
        // still read the body.
        val json = response.peekBody(1024 * 1024.toLong()).string()
        ALog.json(Log.ERROR, json)
        Log.e(TAG,"""⬅ END HTTP (${json.toByteArray().size} byte)
--------------------------------------------------------------------------------------------------------
            """.trimIndent())
        return response
    }

}
