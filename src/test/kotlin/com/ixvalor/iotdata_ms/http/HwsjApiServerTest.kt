/*
 * Runs real HwsjApi calls against a MockWebServer whose address reaches the app through the
 * BASEURL and MALLURL system properties, set before each test and cleared after it. Each call
 * reports to Result, a RequestCallBack that records the entity, message or error. A test first
 * takes the request off the server to check method, path, headers and body, then pumps the main
 * looper with await until the callback is done. The cases cover a GET with the token in query and
 * header, a form POST and its refusal, a 401, the mall host with its own token, and no network.
 */
package com.ixvalor.iotdata_ms.http

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.DistributionCenterInfo
import com.ixvalor.iotdata_ms.pojo.User
import com.ixvalor.iotdata_ms.utils.CommonUtils
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URLDecoder
import java.util.concurrent.TimeUnit

/**
 * HwsjApi calls going out through ApiClient / ApiClient3 to a scripted server: the base URL setting,
 * the token header, the query and form fields, and the answer handed to the callback on the main
 * thread.
 */
@RunWith(RobolectricTestRunner::class)
class HwsjApiServerTest {
    /**
     * JUnit 4 creates a new test instance per test method, so each test gets its own server and
     * response queue.
     */
    private val server = MockWebServer()

    @Before
    fun start() {
        server.start()
        // url("/") ends in a slash, so API paths are appended below it; the mall base gets its own
        // /mall/ prefix, which the mall test finds in the request path.
        System.setProperty(Constants.BASEURL_PROPERTY, server.url("/").toString())
        System.setProperty(Constants.MALLURL_PROPERTY, server.url("/mall/").toString())
        Constants.token = "jwt-1"
        // Two different tokens let the mall test tell which one ends up in the header.
        Constants.mallToken = "mall-9"
        ApiClient.setNeedConverter(true)
    }

    @After
    fun stop() {
        // Both properties are removed before shutdown, so a later test in the same JVM cannot pick
        // up this server's address.
        System.clearProperty(Constants.BASEURL_PROPERTY)
        System.clearProperty(Constants.MALLURL_PROPERTY)
        server.shutdown()
    }

    /**
     * done is set by onFinish or onError, so await returns on either path; onSuccess alone does
     * not end the wait.
     */
    private class Result<T> : RequestCallBack<T>() {
        var entity: T? = null
        var message: String? = null
        var error: Throwable? = null
        var done = false
        override fun onSuccess(entity: T?, message: String) {
            this.entity = entity
            this.message = message
        }

        override fun onError(exception: Throwable) {
            error = exception
            done = true
        }

        override fun onFinish() {
            done = true
        }
    }

    /** Runs the main looper until the callback has finished (the answer is observed on main) */
    private fun <T> await(result: Result<T>): Result<T> {
        // At most 10 seconds overall; each pass idles the main looper so posted callbacks run,
        // then sleeps 10 ms to give the network thread time.
        val until = System.currentTimeMillis() + 10_000
        while (!result.done && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // If neither onFinish nor onError ran in time, the test fails here rather than checking
        // empty fields.
        assertTrue("no answer reached the callback", result.done)
        return result
    }

    @Test
    fun theCurrentUserIsFetchedWithTheTokenAndParsed() {
        // result is the string "0"; the nested store role and the permission list with its inner
        // data list are parsed into User.
        server.enqueue(MockResponse().setBody("""{"result":"0","message":"ok","data":{"id":7,"name":"店员","group_id":300,
            "current_user_store_role":{"store_id":12,"store_name":"一号店","merch_id":5},
            "permissions":[{"code":"C06000","data":[{"code":"F0003","name":"发布","scope":1}]}]}}"""))

        val result = Result<User>()
        HwsjApi.getCurrUserInfo(result)
        // takeRequest waits up to 5 s and returns null on timeout, which the !! turns into a
        // failure; it is called before await so the request check does not depend on the callback.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        await(result)

        assertEquals("GET", request.method)
        // The token goes out twice, as the token query parameter and as the token header.
        assertEquals("/api/users/v4/current?token=jwt-1", request.path)
        assertEquals("jwt-1", request.getHeader("token"))
        val user = result.entity!!
        assertEquals(7, user.id)
        assertEquals("一号店", user.current_user_store_role.store_name)
        assertEquals(5, user.current_user_store_role.merch_id)
        assertEquals("F0003", user.permissions[0].data[0].code)
        assertNull(result.error)
    }

    @Test
    fun aFormCallSendsItsFieldsAndAFailureArrivesAsMsgException() {
        server.enqueue(MockResponse().setBody("""{"result":"0","message":"设置成功","data":"ok"}"""))
        val ok = Result<String>()
        // Sends the single id 3 as "[3]" and the tag list as "[1, 2]", the plain list text, plus
        // the token as a third form field.
        HwsjApi.setTag2User(3, listOf(1, 2), ok)
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        await(ok)

        assertEquals("POST", request.method)
        assertEquals("/api/member/member/setTag", request.path)
        assertTrue(request.getHeader("Content-Type")!!.startsWith("application/x-www-form-urlencoded"))
        // Splits the url-encoded body on & and = and decodes each value; encoding keeps raw = and
        // & out of the values, so the split is unambiguous.
        val fields = request.body.readUtf8().split("&").associate {
            val (k, v) = it.split("=")
            k to URLDecoder.decode(v, "UTF-8")
        }
        assertEquals(mapOf("ids" to "[3]", "tagIds" to "[1, 2]", "token" to "jwt-1"), fields)
        assertEquals("ok", ok.entity)
        assertEquals("设置成功", ok.message)

        // Any result other than "0" reaches onError as a MsgException whose msg is the server's
        // message.
        server.enqueue(MockResponse().setBody("""{"result":"3001","message":"标签不存在"}"""))
        val refused = Result<String>()
        HwsjApi.setTag2User(3, listOf(9), refused)
        await(refused)
        assertEquals("标签不存在", (refused.error as MsgException).msg)
    }

    @Test
    fun anExpiredLoginAnswers401AndTheCallbackGetsTheLoginCodes() {
        // A 401 whose body has result -2 reaches the callback as MsgException code "2222".
        server.enqueue(MockResponse().setResponseCode(401).setBody("""{"result":-2,"message":"账号已在别处登录"}"""))
        val result = Result<User>()
        HwsjApi.getCurrUserInfo(result)
        await(result)
        assertEquals("2222", (result.error as MsgException).code)
    }

    @Test
    fun mallCallsGoToTheMallUrlWithTheMallToken() {
        // The mall type "4" becomes the i= parameter of the mall path asserted below.
        CommonUtils.setOnlineMallType("4")
        server.enqueue(MockResponse().setBody("""{"error":0,"data":{"agentname":"王店长","levelname":"一级","member":{}}}"""))
        val result = Result<DistributionCenterInfo>()
        HwsjApi.getDistributionCenterInfo(result)
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        await(result)

        // Mall calls carry the main token in the query but the mall token in the header.
        assertEquals("/mall/app/ewei_shopv2_api.php?i=4&r=commission.index&token=jwt-1", request.path)
        assertEquals("mall-9", request.getHeader("token"))
        assertEquals("王店长", result.entity!!.agentname)
    }

    @Test
    fun withoutNetworkNothingIsSentAndTheCallbackHears600() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the call fails before sending: the error is already there without
        // await, its code is "600", and the server has seen no request.
        shadowOf(cm).setActiveNetworkInfo(null)
        val result = Result<User>()
        HwsjApi.getCurrUserInfo(result)
        assertEquals("600", (result.error as MsgException).code)
        assertNotNull(result.error!!.message)
        assertEquals(0, server.requestCount)
    }
}
