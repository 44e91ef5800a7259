package com.ixvalor.iotdata_ms

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.SpUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The start command (README), not a test: surefire's default includes leave it out.
 *
 *     mvn -o -q test -Dtest=AppStart -Diotdata.baseUrl=http://127.0.0.1:8080/ [-Dstart.token=T]
 *
 * Starts the app under Robolectric from its manifest's launcher, follows the screens it opens
 * and prints the texts of each screen's view tree. start.token stands for a stored login.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        System.getProperty("start.token")?.let {
            SpUtils.getInstance().put("token", it).commit()
            // the application was created before the login was stored: restore it as its onCreate does
            Constants.token = CommonUtils.getToken()
        }
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screens = 0
        while (intent != null && screens < 4) {
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            settle()
            println("== ${cls.simpleName}")
            printTexts(activity.window.decorView, "  ")
            intent = shadowOf(app).nextStartedActivity
            screens++
        }
    }

    /** Runs the main looper for a while in real time, so that server answers arrive. */
    private fun settle() {
        val end = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(50)
        }
    }

    private fun printTexts(view: View, indent: String) {
        if (!view.isShown) return
        if (view is TextView) {
            val text = view.text?.toString().orEmpty()
            val hint = if (view is EditText && text.isEmpty()) view.hint?.toString().orEmpty() else ""
            if (text.isNotBlank()) println(indent + text.replace("\n", " / "))
            else if (hint.isNotBlank()) println("$indent[$hint]")
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) printTexts(view.getChildAt(i), indent)
        }
    }
}
