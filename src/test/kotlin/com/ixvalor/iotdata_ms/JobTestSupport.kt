package com.ixvalor.iotdata_ms

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
        return Robolectric.buildActivity(cls, intent).setup().get()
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
}
