/*
 * Checks what a failed request does on a Robolectric application through handleThrowable and
 * CommonUtils.checkHttpResponse. A MsgException or an UnknownHostException only shows a toast, and
 * an ordinary HTTP error such as 500 does the same. Code "2222" and HTTP 401 instead wipe the
 * session and start PswLoginActivity. signIn runs before each test and writes the token and user
 * both to Constants and to SpUtils, so every case starts signed in and the expiry cases can check
 * that both copies were emptied.
 */
package com.ixvalor.iotdata_ms.http

import android.app.Application
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.User
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.SpUtils
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.UnknownHostException

/** How a failed request reaches the user: a message, or the login screen when the login expired. */
@RunWith(RobolectricTestRunner::class)
class HandleThrowableTest {
    /**
     * Set by signIn; toasts and started activities are read back from its Robolectric shadow.
     */
    private lateinit var app: Application

    @Before
    fun signIn() {
        app = RuntimeEnvironment.getApplication()
        Constants.token = "jwt-1"
        Constants.user = User().apply { id = 7; name = "店员" }
        // The stored copies matter as much as the in-memory ones: isLogin and the expiry
        // assertions read them, so both keys are written here.
        SpUtils.getInstance().put("token", "jwt-1").commit()
        SpUtils.getInstance().put("loginUser", CommonUtils.getJsonStr(Constants.user)).commit()
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call consumes one start; null
     * means nothing was started since the last call.
     */
    private fun nextStartedClass(): String? = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun aServerMessageIsShownAndTheUserStaysSignedIn() {
        MsgException("1001", "库存不足").handleThrowable(app)
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast())
        assertTrue(CommonUtils.isLogin())
        // An ordinary server error starts no login screen.
        assertNull(nextStartedClass())
    }

    @Test
    fun theTopLevelFormAndTheQuietFlag() {
        handleThrowable(MsgException("1002", "已领取"), app)
        assertEquals("已领取", ShadowToast.getTextOfLatestToast())
        // Clears earlier toasts so the count below reflects only the quiet call.
        ShadowToast.reset()
        // With the third argument false the same exception shows no toast at all.
        handleThrowable(MsgException("1002", "已领取"), app, false)
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun networkFailuresShowANetworkMessage() {
        UnknownHostException("localhost").handleThrowable(app)
        assertEquals("网络连接失败，请检查网络设置！", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anExpiredLoginClearsTheUserAndOpensTheLoginScreen() {
        // Code "2222" ends the session even though a message is present; the checks cover memory
        // (user id back to 0) and storage (both keys read as empty strings).
        handleThrowable(MsgException("2222", "登录已失效"), app, true)
        assertFalse(CommonUtils.isLogin())
        assertEquals("", SpUtils.getInstance().getString("token"))
        assertEquals("", SpUtils.getInstance().getString("loginUser"))
        assertEquals(0, Constants.user.id)
        assertEquals("com.ixvalor.iotdata_ms.ui.activity.PswLoginActivity", nextStartedClass())
    }

    @Test
    fun aCall401IsReadAsAnExpiredLogin() {
        val body = ResponseBody.create(MediaType.parse("application/json"), """{"result":-1,"message":"token过期"}""")
        // Status 401 with a JSON body clears the session and opens the login screen, like code
        // "2222" above.
        CommonUtils.checkHttpResponse(401, app, body)
        assertFalse(CommonUtils.isLogin())
        assertEquals("com.ixvalor.iotdata_ms.ui.activity.PswLoginActivity", nextStartedClass())

        // other codes only tell the user
        signIn()
        // A null body is accepted; the status code appears inside the toast text and the session
        // survives.
        CommonUtils.checkHttpResponse(500, app, null)
        assertEquals("服务器异常（500），请稍后重试！", ShadowToast.getTextOfLatestToast())
        assertTrue(CommonUtils.isLogin())
    }
}
