package com.ixvalor.iotdata_ms.jobs

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvalor.iotdata_ms.JobTestSupport
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.ui.activity.LiveActivity
import com.ixvalor.iotdata_ms.ui.activity.LiveEndActivity
import com.ixvalor.iotdata_ms.ui.activity.LiveSettingActivity
import com.ixvalor.iotdata_ms.ui.activity.MyLiveRoomActivity
import com.ixvalor.iotdata_ms.ui.activity.RoomEndActivity
import com.ixvalor.iotdata_ms.ui.activity.RoomRecordActivity
import com.ixvalor.iotdata_ms.ui.activity.SubLiveActivity
import com.ixvalor.iotdata_ms.ui.activity.WatchRecordActivity
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Live streaming: the anchor's room and its settings, and watching an ended room's replays. */
@RunWith(RobolectricTestRunner::class)
class Issue10LiveTest : JobTestSupport() {

    private fun room(userId: String, userName: String, status: String) = """{"id":"1","room_cover":"${server.url("/cover.png")}",
        "room_id":"8801","room_notice":"每晚八点开播","room_status":"$status","room_title":"店长直播间","sub_amount":"12",
        "uuid":"u-1","goods_list":[],"last_stream_start_time":"","stream_time_sum":3725,"stream_play_time":3600,
        "zan_amount":"5","max_popularity":"99","user_name":"$userName","storeName":"一号店","head_image":"",
        "role_name":"店长","user_id":"$userId","live_stream_id":55,"tags":[]}"""

    @Test
    fun j18MyLiveRoomAndItsSettings() {
        signedIn()
        Constants.user.id = 7
        route("tc_live_stream/myRoomInfo", ok(room("7", "张三", "-1")))
        route("common/updateMyRoomInfo", ok("\"\""))
        // UserCenterFragment's row 2 opens the room (after getBanedState) through MyLiveRoomActivity.start
        val app = RuntimeEnvironment.getApplication()
        val roomScreen = start(Intent(app, MyLiveRoomActivity::class.java))
        waitFor { texts(roomScreen).contains("房间号8801") }
        assertTrue(texts(roomScreen).contains("1小时2分钟"))

        clickRow(roomScreen, "直播间设置")
        val setting = followNextScreen()
        assertTrue(setting is LiveSettingActivity)
        val title = setting.findViewById<EditText>(R.id.etLiveTitle)
        waitFor { title.text.toString() == "店长直播间" }
        title.setText("周末特卖直播间")
        val save = setting.findViewById<TitleBar>(R.id.titlebar)
        clickText(save, "保存")
        waitFor { requestsTo("common/updateMyRoomInfo").isNotEmpty() }
        val sent = JSONObject(requestsTo("common/updateMyRoomInfo")[0].body.readUtf8())
        assertEquals("周末特卖直播间", sent.getString("room_title"))
        assertEquals(server.url("/cover.png").toString(), sent.getString("room_cover"))
        assertEquals("每晚八点开播", sent.getString("room_notice"))
        waitFor { setting.isFinishing }
    }

    @Test
    fun j16RunALiveStream() {
        signedIn()
        Constants.user.id = 7
        Constants.user.name = "张三"
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        route("tc_live_stream/myRoomInfo", ok(room("7", "张三", "-1")))
        route("live_stream/create", ok("""{"id":301,"page_url":"${server.url("/live.html?id=301")}","push_params":"",
            "push_url":"rtmp://localhost/live/301","server_addr":"","userId":7,"uuid":"lv-301"}"""))
        route("common/getShortUrl", ok("""{"shortUrl":"${server.url("/s/1")}"}"""))
        route("update_live_status/over", ok("\"\""))
        val app = RuntimeEnvironment.getApplication()
        val roomScreen = start(Intent(app, MyLiveRoomActivity::class.java))
        waitFor { texts(roomScreen).contains("房间号8801") }
        clickRow(roomScreen, "直接开播")
        val live = followNextScreen()
        assertTrue(live is LiveActivity)
        waitFor { live.findViewById<EditText>(R.id.liveTitle).text.toString() == "店长直播间" }

        live.findViewById<View>(R.id.startLiveTv).performClick()
        waitFor { requestsTo("live_stream/create").isNotEmpty() }
        val form = requestsTo("live_stream/create")[0].body.readUtf8().split("&")
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        assertEquals("店长直播间", form["title"])
        assertEquals("playing", form["live_status"])
        assertEquals(server.url("/cover.png").toString(), form["cover"])
        // the live screen takes over; the share link is shortened
        waitFor { live.findViewById<View>(R.id.clLiving).visibility == View.VISIBLE }
        waitFor { requestsTo("common/getShortUrl").isNotEmpty() }

        // ending: confirmed, the server is told, and the end screen follows
        live.findViewById<View>(R.id.liveCloseIv).performClick()
        clickText(live.window.decorView, "确认")
        waitFor { requestsTo("live_stream/uuid/lv-301/update_live_status/over").isNotEmpty() }
        waitFor { shadowOf(app).peekNextStartedActivity()?.component?.className == LiveEndActivity::class.java.name }
        assertTrue(live.isFinishing)
    }

    @Test
    fun j17ScheduleALive() {
        signedIn()
        Constants.user.id = 7
        Constants.user.name = "张三"
        route("tc_live_stream/myRoomInfo", ok(room("7", "张三", "0")))
        route("live_stream/create", ok("""{}"""))
        val app = RuntimeEnvironment.getApplication()
        val roomScreen = start(Intent(app, MyLiveRoomActivity::class.java))
        waitFor { texts(roomScreen).contains("房间号8801") }
        clickRow(roomScreen, "发起预告")
        val sub = followNextScreen()
        assertTrue(sub is SubLiveActivity)
        // the room's title and cover are the live's until changed
        waitFor { sub.findViewById<EditText>(R.id.etLiveTitle).text.toString() == "店长直播间" }
        sub.findViewById<EditText>(R.id.etLiveTitle).setText("新品预告")

        // the time: tomorrow at 20:00, turned on the picker's wheels
        sub.findViewById<View>(R.id.tvLiveTime).performClick()
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        val wheels = ArrayList<NumberPicker>()
        fun collect(v: View) {
            if (v is NumberPicker) wheels.add(v)
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(picker)
        val at = Calendar.getInstance().apply { add(Calendar.DATE, 1) }
        wheels[0].value = at.get(Calendar.YEAR)
        wheels[1].value = at.get(Calendar.MONTH) + 1
        wheels[2].value = at.get(Calendar.DAY_OF_MONTH)
        wheels[3].value = 20
        wheels[4].value = 0
        clickText(picker, "确定")
        val time = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(at.time) + " 20:00"
        assertEquals(time, sub.findViewById<TextView>(R.id.tvLiveTime).text.toString())

        sub.findViewById<View>(R.id.tvRight).performClick()
        waitFor { requestsTo("live_stream/create").isNotEmpty() }
        val form = requestsTo("live_stream/create")[0].body.readUtf8().split("&")
            .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        assertEquals("新品预告", form["title"])
        assertEquals(time, form["start_time"])
        assertEquals(server.url("/cover.png").toString(), form["cover"])
        assertEquals("play_soon", form["live_status"])
        assertEquals("7", form["userid"])
        waitFor { sub.isFinishing }
    }

    @Test
    fun j19WatchAnEndedRoomsReplay() {
        signedIn()
        route("tc_live_stream/getRoomInfo", ok(room("9", "李四", "2")))
        route("common/getRecords", ok("""[{"id":"31","title":"周末回放","cover":"","create_time":"","duration":3600,
            "userid":"9","username":"李四","storeName":"二号店","head_image":"","desc":"","item_coupon":""}]"""))
        // IntroVideoListFragment opens an ended live item through RoomEndActivity.start(context, "", introInfo.userid)
        val app = RuntimeEnvironment.getApplication()
        val end = start(Intent(app, RoomEndActivity::class.java).putExtra("roomInfo", "").putExtra("userId", "9"))
        waitFor { texts(end).contains("李四的直播间") }
        assertTrue(requestsTo("tc_live_stream/getRoomInfo")[0].path!!.contains("user_id=9"))

        end.findViewById<View>(R.id.tvLiveRoom).performClick()
        val records = followNextScreen()
        assertTrue(records is RoomRecordActivity)
        waitFor { texts(records).contains("周末回放") }
        assertTrue(requestsTo("common/getRecords")[0].path!!.contains("user_id=9"))

        clickRow(records, "周末回放")
        val watch = followNextScreen()
        assertTrue(watch is WatchRecordActivity)
        assertTrue(texts(watch).containsAll(listOf("李四", "二号店")))
    }

}
