package com.ixvalor.iotdata_ms

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.User

import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.SpUtils
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * What the job tests share: a server on this machine that answers the paths a test scripts (404
 * otherwise) and records every request, the app's base URL settings pointed at it, and the app
 * started and followed the way a user meets it.
 */
abstract class JobTestSupport {
    protected val server = MockWebServer()
    private val routes = LinkedHashMap<String, String>()
    protected val requests = CopyOnWriteArrayList<RecordedRequest>()
    private val screens = ArrayList<ActivityController<out Activity>>()

    @Before
    fun startServer() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                val path = request.path.substringBefore('?')
                val body = routes.entries.firstOrNull { path.endsWith(it.key) }?.value
                    ?: return MockResponse().setResponseCode(404)
                return MockResponse().setHeader("Content-Type", "application/json").setBody(body)
            }
        }
        server.start()
        System.setProperty(Constants.BASEURL_PROPERTY, server.url("/").toString())
        System.setProperty(Constants.MALLURL_PROPERTY, server.url("/mall/").toString())
        // the app keeps its session in static state, which outlives one test in the sandbox
        Constants.token = ""
        Constants.mallToken = ""
        Constants.user = User()
        Constants.canLive = false
        Constants.canUpload = false
        Constants.canUploadMaterial = false
    }

    @After
    fun stopServer() {
        // the screens a test opened close, as Android closes them: those left open would still hear the app's events
        screens.asReversed().forEach { runCatching { it.destroy() } }
        System.clearProperty(Constants.BASEURL_PROPERTY)
        System.clearProperty(Constants.MALLURL_PROPERTY)
        server.shutdown()
    }

    /** The server answers a path ending with [path] with [json]. */
    protected fun route(path: String, json: String) {
        routes[path] = json
    }

    /** The app's success envelope around [data] (a JSON value). */
    protected fun ok(data: String) = """{"result":"0","message":"ok","data":$data}"""

    /** A login the app stored earlier, restored as MainApplication does when the process starts. */
    protected fun signedIn(token: String = "jwt-1") {
        SpUtils.getInstance().put("token", token).commit()
        Constants.token = CommonUtils.getToken()
    }

    /** The requests to a path ending with [path]. */
    protected fun requestsTo(path: String) = requests.filter { it.path.substringBefore('?').endsWith(path) }

    /** Starts the app from its manifest's launcher. */
    protected fun launchApp(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** Starts the activity an intent names, as Android would. */
    protected fun start(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).also { screens.add(it) }.setup().get()
    }

    /** The next screen the app opened, started. */
    protected fun followNextScreen(): Activity {
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertTrue("the app opened no screen", next != null)
        return start(next)
    }

    /** Runs the main looper (and its clock, [step] at a time) until [done] holds. */
    protected fun waitFor(step: Duration = Duration.ofMillis(100), done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            Thread.sleep(10)
        }
        assertTrue("timed out", done())
    }

    /** The texts a person sees on [view]'s tree. */
    protected fun texts(view: View): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }

    protected fun texts(activity: Activity) = texts(activity.window.decorView)

    protected val app get() = RuntimeEnvironment.getApplication()

    /** A signed-in user whose current store is 一号店 (id 12), as getCurrUserInfo would set it. */
    protected fun storeUser() {
        signedIn()
        Constants.user = CommonUtils.getObjectFromStr(
            """{"id":7,"name":"张三","current_user_store_role":{"store_id":12,"store_name":"一号店"},"permissions":[]}""",
            User::class.java
        )
    }

    /** The main screen's work tab for a user whose store tools module holds [tiles] (code to name). */
    protected fun workTab(vararg tiles: Pair<String, String>): MainActivity {
        signedIn()
        val items = tiles.joinToString(",") { """{"code":"${it.first}","name":"${it.second}","scope":1}""" }
        route("api/users/v4/current", ok("""{"id":7,"name":"张三","current_user_store_role":{"store_id":"12","store_name":"一号店","merch_id":3},
            "permissions":[{"code":"C01000","name":"直播","data":[]},{"code":"C04000","name":"门店工具","data":[$items]}]}"""))
        launchApp()
        waitFor(Duration.ofMillis(500)) { shadowOf(app).peekNextStartedActivity() != null }
        val main = followNextScreen() as MainActivity
        // the tab lists the tiles of the user it finds, so it opens once this user has arrived (a test may set another before)
        waitFor { Constants.user.permissions.any { module -> module.data.any { it.code == tiles[0].first } } }
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navi_work
        waitFor { texts(main).contains(tiles[0].second) }
        return main
    }

    /** The text of the app's last toast (T draws it into its own view). */
    protected fun lastToast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.text)?.text?.toString()

    /** Whether the next screen the app opened is [cls]. */
    protected fun nextIs(cls: Class<*>) = shadowOf(app).peekNextStartedActivity()?.component?.className == cls.name

    /** The shown views under [root] of [cls] that [match] accepts, in tree order. */
    protected fun <T : View> shown(root: View, cls: Class<T>, match: (T) -> Boolean = { true }): List<T> {
        val out = ArrayList<T>()
        fun walk(v: View) {
            if (!v.isShown) return
            if (cls.isInstance(v) && match(cls.cast(v)!!)) out.add(cls.cast(v)!!)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** The first shown view under [root] that [match] accepts. */
    protected fun find(root: View, match: (View) -> Boolean): View? = shown(root, View::class.java, match).firstOrNull()

    /** Clicks the shown text [text] (the last one: popups lie over the screen), or the nearest view holding it that
     *  listens for clicks (a check box or radio button takes its own click), then lets the app run. */
    protected fun clickText(root: View, text: String) {
        val shownText = shown(root, TextView::class.java) { it.text.toString() == text }
        assertTrue("no \"$text\" shown", shownText.isNotEmpty())
        var v: View = shownText.last()
        while (!v.hasOnClickListeners() && v !is CompoundButton && v.parent is View) v = v.parent as View
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    protected fun clickText(activity: Activity, text: String) = clickText(activity.window.decorView, text)

    /** Clicks the list row of [activity] that shows [text], scrolling the lists to it first, as a finger would. */
    protected fun clickRow(activity: Activity, text: String) {
        fun shownText() = shown(activity.window.decorView, TextView::class.java) { it.text.toString() == text }
        for (list in shown(activity.window.decorView, RecyclerView::class.java)) {
            var pos = 0
            while (shownText().isEmpty() && pos < list.adapter!!.itemCount) {
                list.scrollToPosition(pos++)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        val shownText = shownText()
        assertTrue("no \"$text\" shown", shownText.isNotEmpty())
        var row: View = shownText.first()
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
    }
}
