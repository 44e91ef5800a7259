/*
 * Shows a summary screen after a live session ends. initView makes the status bar transparent and
 * lets the layout draw behind it. initContent fills the time and viewer-count labels from the
 * launch extras and keeps the "url" extra. The back button posts an UpdateLiveRoomEvent on the
 * default EventBus before closing the screen.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.event.UpdateLiveRoomEvent
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.utils.click
import org.greenrobot.eventbus.EventBus

class LiveEndActivity : BaseActivity() {

    private var url: String? = null
    override val contentViewLayout: Int
        get() = R.layout.activity_live_end

    override fun initView() {

        // From API 23 (M) the light-status-bar flag is added so status bar icons draw dark; older
        // versions lack that flag, so only the layout flags are set.
        window.decorView.systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View.SYSTEM_UI_FLAG_VISIBLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            View.SYSTEM_UI_FLAG_VISIBLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        window.statusBarColor = Color.TRANSPARENT
    }

    override fun initContent() {

        val extras = intent.extras

        // With no extras, both labels keep their layout text and url stays null.
        if (extras != null) {

            findViewById<TextView>(R.id.tvLiveTime).text = extras.getString("time")
            findViewById<TextView>(R.id.tvWatchNumber).text = extras.getString("number")
            url = extras.getString("url")
        }

        findViewById<Button>(R.id.btnBack).click {
            // The event is posted before onBackPressed, so subscribers are notified while this
            // screen is still being closed.
            EventBus.getDefault().post(UpdateLiveRoomEvent())
            onBackPressed()
        }

    }

}
