/*
 * Drives the live-streaming screens end to end under Robolectric, against a mock web server whose
 * endpoints are given canned JSON before each screen opens. Each test starts one screen by Intent,
 * follows each activity it starts in turn, and waits for asynchronous loads before asserting on
 * shown texts, request paths and request bodies. Room chat runs through ImCloud: a second member
 * logs in and enters the room named after the anchor's user id, to play the other side of the
 * conversation. The helper viewer records that member's custom messages, and form decodes
 * url-encoded request bodies. Some expectations depend on today's date, such as the current month
 * and tomorrow's date.
 */
package com.ixvalor.iotdata_ms.jobs

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.content.ClipboardManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvalor.iotdata_ms.JobTestSupport
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.MainActivity
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.ui.activity.WatchLiveActivity
import com.tencent.imcloud.ImCloud
import com.ixvalor.iotdata_ms.im.LoginInfo
import com.ixvalor.iotdata_ms.im.MSLiveRoom
import okhttp3.mockwebserver.RecordedRequest
import java.time.Duration
import com.ixvalor.iotdata_ms.ui.activity.LiveActivity
import com.ixvalor.iotdata_ms.ui.activity.LiveEndActivity
import com.ixvalor.iotdata_ms.ui.activity.LiveDetailActivity
import com.ixvalor.iotdata_ms.ui.activity.LiveRecordActivity
import com.ixvalor.iotdata_ms.ui.activity.MyLiveRecordActivity
import android.os.Environment
import java.io.File
import java.util.Date
import com.ixvalor.iotdata_ms.ui.activity.LiveSettingActivity
import com.ixvalor.iotdata_ms.ui.activity.MyLiveRoomActivity
import com.ixvalor.iotdata_ms.ui.activity.RoomEndActivity
import com.ixvalor.iotdata_ms.ui.activity.RoomRecordActivity
import com.ixvalor.iotdata_ms.ui.activity.SubLiveActivity
import com.ixvalor.iotdata_ms.ui.activity.WatchRecordActivity
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class LiveTest : JobTestSupport() {

    /**
     * The room JSON varies only in its owner and room_status: "-1" for the user's own room, "0"
     * for a room whose live is only scheduled, "1" for a room that is live and "2" for an ended
     * room. The cover is served by the mock server, so screens that send the room back can be
     * compared with server.url("/cover.png").
     */
    private fun room(userId: String, userName: String, status: String) = """{"id":"1","room_cover":"${server.url("/cover.png")}",
        "room_id":"8801","room_notice":"每晚八点开播","room_status":"$status","room_title":"店长直播间","sub_amount":"12",
        "uuid":"u-1","goods_list":[],"last_stream_start_time":"","stream_time_sum":3725,"stream_play_time":3600,
        "zan_amount":"5","max_popularity":"99","user_name":"$userName","storeName":"一号店","head_image":"",
        "role_name":"店长","user_id":"$userId","live_stream_id":55,"tags":[]}"""

    @Test
    fun myLiveRoomAndItsSettings() {
        signedIn()
        // The id matches user_id "7" in the room JSON, so the room shows as the signed-in user's
        // own.
        Constants.user.id = 7
        route("tc_live_stream/myRoomInfo", ok(room("7", "张三", "-1")))
        // The update endpoint's payload is an empty JSON string; the test reads only the request
        // that was sent.
        route("common/updateMyRoomInfo", ok("\"\""))
        // UserCenterFragment's row 2 opens the room (after getBanedState) through MyLiveRoomActivity.start
        val app = RuntimeEnvironment.getApplication()
        val roomScreen = start(Intent(app, MyLiveRoomActivity::class.java))
        waitFor { texts(roomScreen).contains("房间号8801") }
        // 3725 seconds is 62 minutes and 5 seconds, so the expected text for 1 hour 2 minutes
        // matches stream_time_sum; stream_play_time's 3600 would give 1 hour 0 minutes.
        assertTrue(texts(roomScreen).contains("1小时2分钟"))

        clickRow(roomScreen, "直播间设置")
        val setting = followNextScreen()
        assertTrue(setting is LiveSettingActivity)
        val title = setting.findViewById<EditText>(R.id.etLiveTitle)
        // The title is filled in from the room info asynchronously, so the test waits before
        // overwriting it; otherwise the late load could replace the new text.
        waitFor { title.text.toString() == "店长直播间" }
        title.setText("周末特卖直播间")
        val save = setting.findViewById<TitleBar>(R.id.titlebar)
        clickText(save, "保存")
        waitFor { requestsTo("common/updateMyRoomInfo").isNotEmpty() }
        // The update is sent as a JSON body. Only the title changed, so the cover and the notice
        // must come back exactly as the room info gave them.
        val sent = JSONObject(requestsTo("common/updateMyRoomInfo")[0].body.readUtf8())
        assertEquals("周末特卖直播间", sent.getString("room_title"))
        assertEquals(server.url("/cover.png").toString(), sent.getString("room_cover"))
        assertEquals("每晚八点开播", sent.getString("room_notice"))
        waitFor { setting.isFinishing }

        // the calendar of sessions asks for this month's records
        route("tc_live_stream/myLSRecords", ok("""[{"id":"31","title":"周末特卖","create_time":"","stream_play_time":3725}]"""))
        clickRow(roomScreen, "开播记录")
        val calendar = followNextScreen()
        assertTrue(calendar is LiveRecordActivity)
        waitFor { texts(calendar).contains("周末特卖") }
        // The month parameter is today's date formatted as yyyy-MM, so the expected value moves
        // with the clock.
        val month = SimpleDateFormat("yyyy-MM", Locale.CHINA).format(Date())
        assertTrue(requestsTo("tc_live_stream/myLSRecords")[0].path!!.contains("month=$month"))

        // the recordings: one is downloaded from the server into the album
        route("common/myWorks", ok("""[{"id":"31","type":"live_record","title":"周末特卖","cover":"","status":99,
            "record_url":"${server.url("/rec/31.mp4")}"}]"""))
        // The recording's URL in myWorks points at this route, which serves a ten-character body
        // that the saved file is compared against.
        route("rec/31.mp4", "0123456789")
        clickRow(roomScreen, "直播录像")
        val records = followNextScreen()
        assertTrue(records is MyLiveRecordActivity)
        waitFor { texts(records).contains("周末特卖") }
        find(records.window.decorView) { it.id == R.id.tvDownload }!!.performClick()
        // The file lands in the public DCIM/Camera folder, named after the record's title plus
        // .mp4.
        val saved = File(Environment.getExternalStoragePublicDirectory("DCIM/Camera"), "周末特卖.mp4")
        // The download is asynchronous and the file may exist before it is fully written, so the
        // test waits on both existence and content.
        waitFor { saved.exists() && saved.readText() == "0123456789" }
    }

    @Test
    fun runALiveStream() {
        storeUser()
        // Camera and microphone are granted before the live screen opens, so it can start the
        // pusher without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        route("tc_live_stream/myRoomInfo", ok(room("7", "张三", "-1")))
        // The uuid lv-301 in this response is expected later in the coupon form and in the path of
        // the end-of-live call.
        route("live_stream/create", ok("""{"id":301,"page_url":"${server.url("/live.html?id=301")}","push_params":"",
            "push_url":"rtmp://localhost/live/301","server_addr":"","userId":7,"uuid":"lv-301"}"""))
        route("common/getShortUrl", ok("""{"shortUrl":"${server.url("/s/1")}"}"""))
        route("update_live_status/over", ok("\"\""))
        // Coupon id 5 is the one that send_coupon must carry once its check box is ticked.
        route("api/coupon/employee_coupon/v1", ok("""[{"id":5,"title":"满100减20","value":"20","coupon_type":1,"surplus":9,
            "threshold":"满100可用","effective_time":"2026-12-31","color":"#FF5500","channel":1}]"""))
        route("coupon/send_coupon", ok("\"\""))
        // signed in to the IM room service as the main screen does (MainActivity.loginIM)
        MSLiveRoom.sharedInstance(app).login(LoginInfo().apply { userID = "u7"; userName = "张三"; userSig = "sig-u7" }, null)
        val roomScreen = start(Intent(app, MyLiveRoomActivity::class.java))
        waitFor { texts(roomScreen).contains("房间号8801") }
        clickRow(roomScreen, "直接开播")
        val live = followNextScreen()
        assertTrue(live is LiveActivity)
        // The live title is prefilled from the room info, so it is waited for.
        waitFor { live.findViewById<EditText>(R.id.liveTitle).text.toString() == "店长直播间" }

        // The chat button stays hidden until the stream has started.
        assertFalse(live.findViewById<View>(R.id.sendLiveMessageTv).isShown)
        live.findViewById<View>(R.id.startLiveTv).performClick()
        waitFor { requestsTo("live_stream/create").isNotEmpty() }
        // live_stream/create is sent as a form. The title and cover come from the room info, and
        // live_status "playing" marks an immediate start.
        val form = form(requestsTo("live_stream/create")[0])
        assertEquals("店长直播间", form["title"])
        assertEquals("playing", form["live_status"])
        assertEquals(server.url("/cover.png").toString(), form["cover"])
        // the live screen takes over; the share link is shortened
        waitFor { live.findViewById<View>(R.id.sendLiveMessageTv).isShown && !live.findViewById<View>(R.id.startLiveTv).isShown }
        // followNextScreen returns an Activity, so the cast reaches LiveActivity.shortUrl. It
        // fills in after getShortUrl answers.
        waitFor { (live as LiveActivity).shortUrl.isNotEmpty() }
        // the room's chat: a message sent and one received show as rows of the chat list
        val im = ImCloud.get()
        im.login(ImCloud.Member("u8", "李四", ""), "sig-u8")
        // The room is named "7" after the anchor's user id. Waiting until u7 is a member shows
        // that the screen has created or entered it.
        waitFor { im.members("7").any { it.userId == "u7" } }
        live.findViewById<View>(R.id.sendLiveMessageTv).performClick()
        val input = ShadowDialog.getLatestDialog().window!!.decorView
        shown(input, EditText::class.java).first().setText("欢迎光临")
        clickText(input, "发送")
        // The second member enters only after the anchor's message is sent. Its throwaway list is
        // never read.
        im.enterRoom("7", "u8", viewer(ArrayList()))
        // Command "1" carries a chat message, which the screen is expected to show as sender name,
        // colon, text.
        im.sendCustom("7", "u8", "1", "有优惠吗")
        waitFor { texts(live).containsAll(listOf("张三: 欢迎光临", "李四: 有优惠吗")) }
        val chat = live.findViewById<ViewGroup>(R.id.liveCommandList)
        // Non-zero heights check that the chat list and every row were laid out, not merely
        // present in the view tree.
        assertTrue(chat.height > 0 && (0 until chat.childCount).all { chat.getChildAt(it).height > 0 })
        im.exitRoom("7", "u8")
        // sharing: the short link is copied
        live.findViewById<View>(R.id.liveShareIv).performClick()
        // Idling the main looper lets the share dialog show before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_share_url).performClick()
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text
        // The clipboard must hold the short link from getShortUrl, not the page_url from
        // live_stream/create.
        assertEquals(server.url("/s/1").toString(), clip.toString())

        // the operations panel: camera, flash and mirror act on the pusher and leave the panel open
        live.findViewById<View>(R.id.ivOperate).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val panel = ShadowDialog.getLatestDialog()
        panel.findViewById<TextView>(R.id.tv_switch).performClick()
        // After one tap the switch label is expected to read front camera.
        assertEquals("前置", panel.findViewById<TextView>(R.id.tv_switch).text.toString())
        panel.findViewById<View>(R.id.tv_flash).performClick()
        panel.findViewById<View>(R.id.tv_mirror).performClick()
        assertEquals("推流镜像已开启", lastToast())
        // The panel must still be showing after all three actions.
        assertTrue(panel.isShowing)
        // a store coupon sent to the room from the same panel
        panel.findViewById<View>(R.id.tv_tickets).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val tickets = ShadowDialog.getLatestDialog().window!!.decorView
        // The coupon list loads asynchronously into the dialog, so the test waits for at least one
        // check box.
        waitFor { shown(tickets, CheckBox::class.java).isNotEmpty() }
        shown(tickets, CheckBox::class.java).first().performClick()
        tickets.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor { requestsTo("coupon/send_coupon").isNotEmpty() }
        val coupon = form(requestsTo("coupon/send_coupon")[0])
        // The form has exactly these three fields: the coupon id from the coupon list, the live's
        // uuid from live_stream/create, and store_id 12.
        assertEquals(mapOf("coupon_id" to "5", "live_stream_uuid" to "lv-301", "store_id" to "12"), coupon)

        // ending: confirmed, the server is told, and the end screen follows
        live.findViewById<View>(R.id.liveCloseIv).performClick()
        clickText(live.window.decorView, "确认")
        // The end-of-live call puts the live's uuid in its path.
        waitFor { requestsTo("live_stream/uuid/lv-301/update_live_status/over").isNotEmpty() }
        // peekNextStartedActivity reads the started intent without consuming it.
        waitFor { shadowOf(app).peekNextStartedActivity()?.component?.className == LiveEndActivity::class.java.name }
        assertTrue(live.isFinishing)
    }

    @Test
    fun scheduleALive() {
        signedIn()
        Constants.user.id = 7
        Constants.user.name = "张三"
        // Status "0" is a room that is not live, which the later tap on tvLiveRoom relies on.
        route("tc_live_stream/myRoomInfo", ok(room("7", "张三", "0")))
        // An empty object is enough here, since only the request sent to create is checked.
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
            // A depth-first walk gathers the NumberPickers in view-tree order. The assignments
            // below expect that order to be year, month, day, hour, minute.
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(picker)
        val at = Calendar.getInstance().apply { add(Calendar.DATE, 1) }
        wheels[0].value = at.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, while the month wheel counts from 1.
        wheels[1].value = at.get(Calendar.MONTH) + 1
        wheels[2].value = at.get(Calendar.DAY_OF_MONTH)
        wheels[3].value = 20
        wheels[4].value = 0
        clickText(picker, "确定")
        // The expected label is tomorrow as yyyy-MM-dd followed by " 20:00". The same string must
        // be sent as start_time.
        val time = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(at.time) + " 20:00"
        assertEquals(time, sub.findViewById<TextView>(R.id.tvLiveTime).text.toString())

        sub.findViewById<View>(R.id.tvRight).performClick()
        waitFor { requestsTo("live_stream/create").isNotEmpty() }
        val form = form(requestsTo("live_stream/create")[0])
        assertEquals("新品预告", form["title"])
        assertEquals(time, form["start_time"])
        assertEquals(server.url("/cover.png").toString(), form["cover"])
        // play_soon, rather than playing, marks a scheduled live. userid is the signed-in user's
        // id.
        assertEquals("play_soon", form["live_status"])
        assertEquals("7", form["userid"])
        waitFor { sub.isFinishing }

        // the room, not live yet, opens the scheduled live's page; its owner starts it there
        val at20 = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).format(SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time)!!)
        route("live_stream/getPlaySoonLSInfo", ok("""{"id":301,"uuid":"u-1","userid":7,"username":"张三","store_name":"一号店",
            "head_image":"","cover":"","material_video_url":"","goods_list":[],"title":"新品预告","start_time":"$at20","reserve_cnt":3}"""))
        roomScreen.findViewById<View>(R.id.tvLiveRoom).performClick()
        val detail = followNextScreen()
        assertTrue(detail is LiveDetailActivity)
        // reserve_cnt 3 is expected to show as the reservation count. The start button appears
        // because userid 7 is the signed-in user.
        waitFor { texts(detail).containsAll(listOf("新品预告", "已预约：3", "开始直播")) }
        assertTrue(requestsTo("live_stream/getPlaySoonLSInfo")[0].path!!.contains("uuid=u-1"))
        detail.findViewById<View>(R.id.btnStartLive).performClick()
        assertTrue(nextIs(LiveActivity::class.java))
        assertTrue(detail.isFinishing)
        // Permissions are granted only after the next screen is known to be LiveActivity and
        // before it is followed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val live = followNextScreen()
        waitFor { live.findViewById<EditText>(R.id.liveTitle).text.toString() == "店长直播间" }
    }

    @Test
    fun watchAnEndedRoomsReplay() {
        signedIn()
        // Status "2" is an ended room of user 9.
        route("tc_live_stream/getRoomInfo", ok(room("9", "李四", "2")))
        route("common/getRecords", ok("""[{"id":"31","title":"周末回放","cover":"","create_time":"","duration":3600,
            "userid":"9","username":"李四","storeName":"二号店","head_image":"","desc":"","item_coupon":""}]"""))
        // IntroVideoListFragment opens an ended live item through RoomEndActivity.start(context, "", introInfo.userid)
        val app = RuntimeEnvironment.getApplication()
        // roomInfo is an empty string, so the screen has to fetch the room by userId, as the path
        // check below shows.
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
        // The owner's name and store on the watch screen come from the tapped record's username
        // and storeName.
        assertTrue(texts(watch).containsAll(listOf("李四", "二号店")))
    }

    @Test
    fun watchALiveAndChat() {
        signedIn()
        // The current user has store 12 and permission C01000. MainActivity reads this on launch.
        route("api/users/v4/current", ok("""{"id":7,"name":"张三","current_user_store_role":{"store_id":"12","store_name":"一号店"},
            "permissions":[{"code":"C01000","name":"直播","data":[]}]}"""))
        route("tcStream/genUserSigV2", ok("""{"appId":"1400000001","userSig":"sig-u7"}"""))
        route("live_stream/uuid/lv-9", ok("""{"id":9,"uuid":"lv-9","userid":9,"username":"李四","storeName":"二号店","title":"周末特卖",
            "cover":"","page_url":"${server.url("/live.html?id=9")}","rtmp_url":"rtmp://localhost/live/9","transfer_type":1}"""))
        // goods_list is routed without ok(), so its body is served as given.
        route("goods_list", """{"data":[],"onsale_list":[]}""")
        route("tc_live_stream/getRoomInfo", ok(room("9", "李四", "1")))
        // the anchor, already in the room named after their user id
        val heard = ArrayList<String>()
        val im = ImCloud.get()
        im.login(ImCloud.Member("u9", "李四", ""), "sig-u9")
        // The anchor's viewer collects every custom message in heard, which shows what the
        // watching user sends to the room.
        im.enterRoom("9", "u9", viewer(heard))
        // the main screen signs the user in to the IM room service
        launchApp()
        // MainActivity must be the next started screen within 500 ms of launch. Following it lets
        // it sign u7 in to ImCloud.
        waitFor(Duration.ofMillis(500)) { nextIs(MainActivity::class.java) }
        followNextScreen()
        waitFor { im.isLoggedIn("u7") }

        // IntroVideoListFragment opens a live item (live_status 1) with its IntroInfo as "introInfo"
        val watch = start(Intent(app, WatchLiveActivity::class.java).putExtra("introInfo",
            """{"type":"live_stream","uuid":"lv-9","userid":9,"username":"李四","storeName":"二号店","live_status":"1"}"""))
        // On entering the room, the watch screen sends command 2 with the user's name, which the
        // anchor hears.
        waitFor { heard.contains("2:张三来了") }
        assertTrue(texts(watch).containsAll(listOf("李四", "二号店")))

        watch.findViewById<View>(R.id.tvSendMessage).performClick()
        val input = ShadowDialog.getLatestDialog().window!!.decorView
        shown(input, EditText::class.java).first().setText("有优惠券吗")
        clickText(input, "发送")
        // The viewer's message reaches the anchor as command 1, and it also shows in the viewer's
        // own chat list.
        waitFor { heard.contains("1:有优惠券吗") }
        waitFor { texts(watch).contains("张三: 有优惠券吗") }
        // the anchor's answer reaches the room's listener and shows in the chat
        im.sendCustom("9", "u9", "1", "马上发")
        waitFor { texts(watch).contains("李四: 马上发") }
        im.exitRoom("9", "u9")
    }

    /** A member of an IM room who notes the room's custom messages in [heard] as "cmd:message". */
    private fun viewer(heard: MutableList<String>) = object : ImCloud.Receiver {
        override fun onText(roomId: String, from: ImCloud.Member, text: String) {}
        // For example, cmd "1" with message "马上发" is noted as "1:马上发".
        override fun onCustom(roomId: String, from: ImCloud.Member, cmd: String, message: String) { heard.add("$cmd:$message") }
        override fun onMemberEnter(roomId: String, member: ImCloud.Member) {}
        override fun onMemberExit(roomId: String, member: ImCloud.Member) {}
        override fun onRoomDestroyed(roomId: String) {}
    }

    /**
     * Splits the body on "&" and URL-decodes each side of the first "=". A pair with no "=" maps
     * the whole text to itself, and a repeated key keeps its last value. An empty body gives a
     * single "" to "" entry.
     */
    private fun form(request: RecordedRequest) = request.body.readUtf8().split("&")
        .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
}
