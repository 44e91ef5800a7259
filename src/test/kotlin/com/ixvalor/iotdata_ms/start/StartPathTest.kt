package com.ixvalor.iotdata_ms.start

import com.ixvalor.iotdata_ms.JobTestSupport
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixvalor.iotdata_ms.MainActivity
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.activity.PswLoginActivity
import com.ixvalor.iotdata_ms.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The app's start from its launcher: without a stored login to the login screen, with one to the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartPathTest : JobTestSupport() {

    @Test
    fun withoutLoginTheSplashOpensPasswordLogin() {
        val splash = launchApp()
        assertTrue(splash is SplashActivity)
        waitFor(Duration.ofMillis(500)) { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val login = followNextScreen()
        assertTrue(login is PswLoginActivity)
        assertTrue(texts(login).contains("登录"))
    }

    @Test
    fun withLoginTheSplashOpensTheMainScreenForTheServersUser() {
        signedIn()
        route("api/users/v4/current", ok("""{"id":7,"name":"张三","current_user_store_role":{"store_id":"12","store_name":"一号店"},"permissions":[]}"""))
        launchApp()
        waitFor(Duration.ofMillis(500)) { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val main = followNextScreen()
        assertTrue(main is MainActivity)
        // the user's session goes out with the stored token; once the user is in, the app goes on
        waitFor { requestsTo("api/app/center").isNotEmpty() }
        assertEquals("/api/users/v4/current?token=jwt-1", requestsTo("api/users/v4/current")[0].path)
        val tabs = main.findViewById<BottomNavigationView>(R.id.navigation).menu
        assertEquals(listOf("品牌", "工作台", "报表", "我的"), (0 until tabs.size()).map { tabs.getItem(it).title.toString() })
        // a user without content permissions sees the brand tab say so
        waitFor { texts(main).contains("暂无权限，请联系管理员在后台配置") }
    }
}
