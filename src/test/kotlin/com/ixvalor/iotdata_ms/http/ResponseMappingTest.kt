/*
 * Feeds server answers straight into CustomizeGsonResponseBodyConverter and HwsjRequestObserver,
 * with no network. The converter cases turn a JSON string into a ResponseBody and expect either a
 * parsed ResponseBean<User> or a MsgException with the server's code and text, for each envelope
 * style: result, isSuccess, errcode and the mall's numeric error. The observer cases call
 * onSubscribe, onNext, onComplete or onError by hand and check what a recording RequestCallBack
 * received. They also cover how an HTTP 401 body picks its code, and that cancelRequest disposes
 * the subscription.
 */
package com.ixvalor.iotdata_ms.http

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixvalor.iotdata_ms.pojo.User
import io.reactivex.disposables.Disposables
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response

/**
 * How a server answer becomes success or MsgException: the envelope check of the response converter
 * and the mapping of HwsjRequestObserver (result / isSuccess / errcode / error, HTTP 401).
 */
@RunWith(RobolectricTestRunner::class)
class ResponseMappingTest {

    /**
     * Wraps the text as an application/json body, as the server would send it.
     */
    private fun json(text: String) = ResponseBody.create(MediaType.parse("application/json"), text)

    /**
     * Gives the converter the TypeToken's full generic type so Gson parses the nested data; the !!
     * fails the test on a null result.
     */
    private fun <T> convert(text: String, type: TypeToken<T>): T =
            CustomizeGsonResponseBodyConverter<T>(Gson(), type.type).convert(json(text))!!

    /**
     * The anonymous subclass keeps ResponseBean<User> as a generic type at runtime, which a plain
     * class literal would lose.
     */
    private val userEnvelope = object : TypeToken<ResponseBean<User>>() {}

    /**
     * Returns the MsgException convert throws; if convert returns normally, fail throws instead,
     * and the throw after it only lets the function end without a value.
     */
    private fun convertFailure(text: String): MsgException {
        try {
            convert(text, userEnvelope)
        } catch (e: MsgException) {
            return e
        }
        fail("no MsgException for $text")
        throw AssertionError()
    }

    @Test
    fun theConverterPassesEverySuccessFormAndParsesTheData() {
        // result as the string "0" counts as success; the nested store role and the message are
        // parsed along with the user.
        val byResult = convert("""{"result":"0","message":"ok","data":{"id":7,"name":"店员","current_user_store_role":{"store_id":12}}}""", userEnvelope)
        assertEquals(7, byResult.data.id)
        assertEquals(12, byResult.data.current_user_store_role.store_id)
        assertEquals("ok", byResult.message)
        assertEquals("店员", convert("""{"isSuccess":true,"data":{"name":"店员"}}""", userEnvelope).data.name)
        // isSuccess true and errcode "0" each pass as success with the data parsed.
        assertEquals("店员", convert("""{"errcode":"0","data":{"name":"店员"}}""", userEnvelope).data.name)
        // the mall answers a number
        assertEquals("店员", convert("""{"error":0,"data":{"name":"店员"}}""", userEnvelope).data.name)
    }

    @Test
    fun theConverterTurnsAFailureIntoMsgExceptionWithTheServersMessage() {
        assertEquals("门店不存在", convertFailure("""{"result":"2002","message":"门店不存在"}""").msg)
        // With isSuccess false the text is taken from msg, not message.
        assertEquals("参数错误", convertFailure("""{"isSuccess":false,"msg":"参数错误"}""").msg)
        // errcode answers carry their code and take the text from errmsg.
        val wx = convertFailure("""{"errcode":"40001","errmsg":"签名错误"}""")
        assertEquals("40001", wx.code)
        assertEquals("签名错误", wx.msg)
        // Even with error "1" present, the code comes from errcode and the text from errmsg;
        // message and msg hold the same text here.
        val mall = convertFailure("""{"error":"1","errcode":"40001","errmsg":"签名错误"}""")
        assertEquals("40001", mall.code)
        assertEquals("签名错误", mall.message)
    }

    /** Records what the observer hands to the app's callback */
    private class Recorder<T> : RequestCallBack<T>() {
        /**
         * Every onSuccess is kept in order, so a case can check there was exactly one; finished
         * counts onFinish calls.
         */
        val successes = mutableListOf<Pair<T?, String>>()
        var error: Throwable? = null
        var finished = 0
        override fun onSuccess(entity: T?, message: String) {
            successes += entity to message
        }

        override fun onError(exception: Throwable) {
            error = exception
        }

        override fun onFinish() {
            finished++
        }
    }

    /**
     * Walks the observer through one full successful stream; Disposables.empty gives onSubscribe a
     * disposable that belongs to no real request.
     */
    private fun <T> observe(bean: ResponseBean<T>): Recorder<T> {
        val recorder = Recorder<T>()
        HwsjRequestObserver(recorder).apply {
            onSubscribe(Disposables.empty())
            onNext(bean)
            onComplete()
        }
        return recorder
    }

    @Test
    fun theObserverMapsResultIsSuccessErrcodeAndError() {
        // result "0" hands the data and the message to the callback unchanged.
        assertEquals(listOf("名" to "成功"), observe(ResponseBean("名", message = "成功", result = "0", ids = emptyList())).successes)

        // Any other result goes to onError as MsgException with the server's code and message.
        val refused = observe(ResponseBean<String?>(null, message = "库存不足", result = "1001", ids = emptyList())).error as MsgException
        assertEquals("1001", refused.code)
        assertEquals("库存不足", refused.msg)

        // isSuccess without data: the first id, or the total as the message
        assertEquals(listOf<Pair<Int?, String>>(5 to ""), observe(ResponseBean<Int?>(null, isSuccess = true, ids = listOf(5))).successes)
        assertEquals(listOf<Pair<Int?, String>>(null to "3"), observe(ResponseBean<Int?>(null, isSuccess = true, total = 3, ids = emptyList())).successes)
        // a total_count is reported as the one success
        assertEquals(listOf<Pair<String?, String>>("a" to "9"),
                observe(ResponseBean("a", isSuccess = true, total_count = "9", ids = emptyList())).successes)

        // errcode "0" passes the data with total 2 as message "2"; error "0" with no total gives
        // the message "-1".
        assertEquals(listOf<Pair<String?, String>>("d" to "2"), observe(ResponseBean("d", errcode = "0", total = 2, ids = emptyList())).successes)
        assertEquals(listOf<Pair<String?, String>>("d" to "-1"), observe(ResponseBean("d", error = "0", ids = emptyList())).successes)

        val wx = observe(ResponseBean<String?>(null, errcode = "40001", errmsg = "签名错误", ids = emptyList()))
        assertEquals("40001", (wx.error as MsgException).code)
        assertEquals("签名错误", (wx.error as MsgException).msg)
        // A failure mapped from onNext still ends with exactly one onFinish.
        assertEquals(1, wx.finished)
    }

    private fun failWith(code: Int, body: String): Recorder<User> {
        val recorder = Recorder<User>()
        val observer = HwsjRequestObserver(recorder)
        observer.onSubscribe(Disposables.empty())
        // Delivers an HTTP failure as Retrofit does: an HttpException around an error Response
        // with the given status and body.
        observer.onError(HttpException(Response.error<Any>(code, json(body))))
        return recorder
    }

    @Test
    fun anHttp401BecomesTheLoginExpiredCodes() {
        // A 401 is mapped by its body: result -2 gives code "2222" and keeps the server's message,
        // and onFinish still runs once.
        val kicked = failWith(401, """{"result":-2,"message":"账号已在别处登录"}""")
        assertEquals("2222", (kicked.error as MsgException).code)
        assertEquals("账号已在别处登录", (kicked.error as MsgException).msg)
        assertEquals(1, kicked.finished)

        // result -1 in a 401 body gives code "2211" instead.
        assertEquals("2211", (failWith(401, """{"result":-1,"message":"token过期"}""").error as MsgException).code)

        // Any other status reaches the callback as the original HttpException with its code
        // intact.
        val serverError = failWith(500, "oops")
        assertTrue(serverError.error is HttpException)
        assertEquals(500, (serverError.error as HttpException).code())
    }

    @Test
    fun cancellingDisposesTheRequest() {
        val recorder = Recorder<User>()
        val d = Disposables.empty()
        HwsjRequestObserver(recorder).onSubscribe(d)
        // cancelRequest reaches the disposable handed over in onSubscribe; the callback gets
        // neither an error nor a success.
        recorder.cancelRequest()
        assertTrue(d.isDisposed)
        assertNull(recorder.error)
        assertSame(0, recorder.successes.size)
    }
}
