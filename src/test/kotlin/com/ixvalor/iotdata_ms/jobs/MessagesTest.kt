/*
 * Drives the batch group-message screens, the chat and the message centre under Robolectric
 * against a scripted web server, checking validation toasts, the bodies sent and what each list
 * shows. Screens that return a result are handled by hand. The request is peeked, the picker
 * screen followed and used, and then its result code and intent are handed back with
 * receiveResult, since Robolectric does not pass results between activities on its own. An
 * incoming message is fed through the push service built with Robolectric, and the server's
 * dispatcher is wrapped where one answer must differ from its route.
 */
package com.ixvalor.iotdata_ms.jobs

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvalor.iotdata_ms.JobTestSupport
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.User
import com.ixvalor.iotdata_ms.ui.activity.BatchSendActivity
import com.ixvalor.iotdata_ms.ui.activity.ChatActivity
import com.ixvalor.iotdata_ms.ui.activity.OneFragmentActivity
import com.ixvalor.iotdata_ms.ui.activity.BatchSendAddActivity
import com.ixvalor.iotdata_ms.ui.activity.SelectGroupActivity
import org.json.JSONObject
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.RecordedRequest
import android.graphics.Bitmap
import com.huawei.hms.push.RemoteMessage
import com.ixvalor.iotdata_ms.push.HuaweiPushMessageService
import com.ixvalor.iotdata_ms.ui.activity.MiniMsgActivity
import com.ixvalor.iotdata_ms.ui.activity.MissionMsgActivity
import com.ixvalor.iotdata_ms.ui.activity.SystemMsgActivity
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import org.robolectric.Robolectric
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Chat, message centre and batch messages. */
@RunWith(RobolectricTestRunner::class)
class MessagesTest : JobTestSupport() {

    /**
     * Creates a batch task and meets the add screen's checks in order: with only a name it lacks
     * groups, then the type, then the content. The group pick returns the second row, 32, shown as
     * one linked group. Picker value 1 gives the custom-text type, sent as msg_type text, and the
     * appointed-time option sends send_time_type setting with the time shown on screen.
     */
    @Test
    fun batchMessages() {
        signedIn()
        route("api/media/ewx/gc_tasks", ok("[]"))
        route("api/media/ewx/task_gcs", ok("""[{"ID":31,"chat_id":"c31","create_time":0,"member_amt":40,"name":"老客一群","notice":"","owner":"u1","owner_name":"王五","status":0,"userid":"u1","username":"王五"},{"ID":32,"chat_id":"c32","create_time":0,"member_amt":12,"name":"新客群","notice":"","owner":"u1","owner_name":"王五","status":0,"userid":"u1","username":"王五"}]"""))
        route("api/media/ewx/gc_task", ok("""{"id":1}"""))
        // WorkFragment's tile C040053 opens the list as BatchSendActivity.start(c) does
        val list = start(Intent(RuntimeEnvironment.getApplication(), BatchSendActivity::class.java))
        // Waiting for the first list load gives the later reload count its baseline of one.
        waitFor { requestsTo("api/media/ewx/gc_tasks").isNotEmpty() }
        list.findViewById<View>(R.id.tvAddBatchSend).performClick()
        val add = followNextScreen()
        assertTrue(add is BatchSendAddActivity)

        // a task without groups is refused
        add.findViewById<EditText>(R.id.etName).setText("周末活动")
        clickText(add.window.decorView, "保存")
        assertEquals("请选择群发群", lastToast())

        // groups through SelectGroupActivity
        add.findViewById<View>(R.id.tvGroup).performClick()
        // peek reads the request without taking it from the queue; its intent is what the result
        // is matched against below.
        val asked = shadowOf(add).peekNextStartedActivityForResult()
        val pick = followNextScreen()
        assertTrue(pick is SelectGroupActivity)
        val groups = pick.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { texts(groups).contains("新客群") }
        // Position 1 is the second group in the answer, id 32, the only id expected in gc_ids.
        groups.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        pick.findViewById<View>(R.id.tvSubmit).performClick()
        assertTrue(pick.isFinishing)
        // The picker's result code and intent go back to the add screen, which updates its group
        // label from them.
        shadowOf(add).receiveResult(asked.intent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        assertEquals("关联1个", add.findViewById<TextView>(R.id.tvGroup).text.toString())

        // no message type yet: refused
        clickText(add.window.decorView, "保存")
        assertEquals("请选择消息类型", lastToast())

        // type "自定义文字" through the picker, then the text
        add.findViewById<View>(R.id.tvType).performClick()
        val picker = ShadowDialog.getLatestDialog()
        (find(picker.window!!.decorView) { it is NumberPicker } as NumberPicker).value = 1
        clickText(picker.window!!.decorView, "确定")
        assertEquals("自定义文字", add.findViewById<TextView>(R.id.tvType).text.toString())
        clickText(add.window.decorView, "保存")
        assertEquals("请输入消息内容", lastToast())
        add.findViewById<EditText>(R.id.etContent).setText("周末全场八折")

        // an appointed time: ten minutes ahead unless picked
        add.findViewById<View>(R.id.rbTypeAppoint).performClick()
        // The time is read as shown, so the sent send_time must match it character for character.
        val time = add.findViewById<TextView>(R.id.tvTime).text.toString()
        clickText(add.window.decorView, "保存")
        waitFor { requestsTo("api/media/ewx/gc_task").isNotEmpty() }
        val sent = JSONObject(requestsTo("api/media/ewx/gc_task")[0].body.readUtf8())
        assertEquals("周末活动", sent.getString("name"))
        assertEquals("text", sent.getString("msg_type"))
        assertEquals("周末全场八折", sent.getString("msg_content"))
        assertEquals("setting", sent.getString("send_time_type"))
        assertEquals(time, sent.getString("send_time"))
        assertEquals("[32]", sent.getJSONArray("gc_ids").toString())
        waitFor { add.isFinishing }
        // the list reloads for the new task
        waitFor { requestsTo("api/media/ewx/gc_tasks").size >= 2 }
    }

    /**
     * Opens the message centre for user 7, whose rows are task notices at 0, system messages at 1
     * and the chat with member 41 at 2. From the chat it sends text, receives a pushed reply,
     * sends an image through the upload policy and sends a goods card from the goods picker. It
     * then checks that task notices are marked read at once and that system messages are paged
     * until an empty page.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun chatAndMessageCentre() {
        signedIn()
        // User 7 is the id in the message, status and task paths below.
        Constants.user = User().apply { id = 7 }
        route("api/wechat/v1/chat", ok("""[{"userName":"赵六","content":"在吗","time":"10:20","unread":2,"memberId":41,"faceImage":""}]"""))
        route("api/guideTask/getUnReadMessage", ok("[]"))
        route("api/users/v1/message/7", ok("""{"messages":[{"title":"系统升级","content":"今晚十点停机维护","created_at":"2026-12-01 09:30:00","status":0}]}"""))
        route("api/users/v1/message/status/7", ok("\"\""))
        route("api/wechat/v1/chat/41", ok("""[{"isSender":0,"messageType":"text","text":"在吗","isShowTime":true,"time":"10:20","createTime":0}]"""))
        route("api/wechat/v1/chat/read/41", ok("\"\""))
        route("api/wechat/v1/chat/send_text/41", ok("\"\""))
        // the mine tab's message row opens the centre as OneFragmentActivity.start(c, 3) does
        val centre = start(Intent(RuntimeEnvironment.getApplication(), OneFragmentActivity::class.java).putExtra("type", 3))
        val rows = centre.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { texts(rows).containsAll(listOf("任务通知", "系统消息", "赵六", "在吗")) }
        // the system messages are asked for after the chat list has come in
        waitFor { requestsTo("api/users/v1/message/7").isNotEmpty() }
        assertEquals("/api/users/v1/message/7?page=1&pagesize=10", requestsTo("api/users/v1/message/7")[0].path)

        // Opening the chat row marks member 41's chat read.
        rows.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        waitFor { requestsTo("api/wechat/v1/chat/read/41").isNotEmpty() }
        val chat = followNextScreen()
        assertTrue(chat is ChatActivity)
        val history = chat.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { texts(history).contains("在吗") }

        chat.findViewById<EditText>(R.id.etSendMsg).setText("今天到店吗")
        chat.findViewById<View>(R.id.tvSendMsg).performClick()
        waitFor { requestsTo("api/wechat/v1/chat/send_text/41").isNotEmpty() }
        assertEquals("今天到店吗", JSONObject(requestsTo("api/wechat/v1/chat/send_text/41")[0].body.readUtf8()).getString("content"))
        waitFor { texts(history).contains("今天到店吗") }

        // the member answers: the push data message refreshes the open chat and the message list
        route("api/wechat/v1/chat", ok("""[{"userName":"赵六","content":"下午到","time":"10:30","unread":1,"memberId":41,"faceImage":""}]"""))
        // The data payload names member 41, whose chat is open, and the text type.
        Robolectric.buildService(HuaweiPushMessageService::class.java).create().get()
            .onMessageReceived(RemoteMessage("""{"id":41,"type":"text","msg":"下午到"}""", null))
        waitFor { texts(history).contains("下午到") }
        waitFor { texts(rows).contains("下午到") }

        // an image from the picker goes to OSS, then to the member
        route("api/oss/v2/upload/policy", """{"accessid":"a1","policy":"p1","signature":"s1","host":"${server.url("/oss").toString().trimEnd('/')}","dir":"chat/41.png"}""")
        route("api/wechat/v1/chat/send_image/41", ok("\"\""))
        route("api/wechat/v1/chat/send_mini/41", ok("\"\""))
        route("api/cms/v1/mall/onsale_list", ok("""[{"title":"润滑液","image":"g1.png","detail_url":"https://shop.example/g1"}]"""))
        route("/", "{}")
        chat.findViewById<View>(R.id.tvPhoto).performClick()
        val pick = shadowOf(chat).nextStartedActivityForResult
        assertEquals(ImageGridActivity::class.java.name, pick.intent.component!!.className)
        val png = File(RuntimeEnvironment.getApplication().cacheDir, "shop.png")
        // A real 40 by 30 PNG in the cache gives the picker item a file, and its width goes out as
        // image_width 40.
        png.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The result uses the picker library's items result code and extra, holding a list with
        // the one image item.
        shadowOf(chat).receiveResult(pick.intent, ImagePicker.RESULT_CODE_ITEMS, Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS,
            arrayListOf(ImageItem().apply { path = png.path; width = 40; height = 30 })))
        waitFor { requestsTo("api/wechat/v1/chat/send_image/41").isNotEmpty() }
        val image = JSONObject(requestsTo("api/wechat/v1/chat/send_image/41")[0].body.readUtf8())
        assertEquals(server.url("/oss/").toString() + "chat/41.png", image.getString("path"))
        assertEquals(40, image.getInt("image_width"))

        // a goods card through MiniMsgActivity
        chat.findViewById<View>(R.id.tvGoods).performClick()
        val asked = shadowOf(chat).peekNextStartedActivityForResult()
        val mini = followNextScreen()
        assertTrue(mini is MiniMsgActivity)
        waitFor { texts(mini).contains("润滑液") }
        clickRow(mini, "润滑液")
        assertTrue(mini.isFinishing)
        shadowOf(chat).receiveResult(asked.intent, shadowOf(mini).resultCode, shadowOf(mini).resultIntent)
        waitFor { requestsTo("api/wechat/v1/chat/send_mini/41").isNotEmpty() }
        val card = JSONObject(requestsTo("api/wechat/v1/chat/send_mini/41")[0].body.readUtf8())
        // The card's content is the goods title, and its path is the goods image.
        assertEquals("润滑液", card.getString("content"))
        assertEquals("g1.png", card.getString("path"))
        // The mini program path takes the goods' detail_url, percent-encoded, as its url query.
        assertEquals("packageTab2/pages/storevideo/web-view/web-view?url=https%3A%2F%2Fshop.example%2Fg1", card.getString("mini_url"))
        waitFor { texts(history).contains("润滑液") }

        // task notices, all marked read at once
        val task = """[{"id":91,"task_id":5,"task_name":"陈列拍照","message_type":1,"is_read":1,"award_point":10}]"""
        route("api/guideTask/getUnReadMessage", ok(task))
        route("api/guideTask/findMyMessage/7", ok(task))
        route("api/guideTask/readMessage", """{"result":0,"message":"ok","isSuccess":true}""")
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val tasks = followNextScreen()
        assertTrue(tasks is MissionMsgActivity)
        // The row text is built from task_name and award_point 10.
        waitFor { texts(tasks).contains("【陈列拍照】，奖10积分，速来领取>>") }
        // the unread ids come on their own request: until they have, the tap does nothing
        waitFor {
            if (texts(tasks).contains("全部已读")) clickText(tasks, "全部已读")
            requestsTo("api/guideTask/readMessage").isNotEmpty()
        }
        // The read call carries the notice id 91.
        assertEquals("/api/guideTask/readMessage?messageId=91", requestsTo("api/guideTask/readMessage")[0].path)
        // other answers may toast after it: look through all the toasts shown
        waitFor { ShadowToast.showedCustomToast("全部已读", R.id.text) }

        // system messages (one page on the server): listed page by page, and marked read as the row opens them
        val scripted = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = scripted.dispatch(request)
                .apply { if (request.path!!.contains("message/7?page=2")) setBody(ok("""{"messages":[]}""")) }
        }
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val system = followNextScreen()
        assertTrue(system is SystemMsgActivity)
        // created_at is shown to the minute, with its seconds dropped.
        waitFor { texts(system).containsAll(listOf("系统升级", "今晚十点停机维护", "2026-12-01 09:30")) }
        // The last request being page 2 shows that the list asked for more after the first page.
        waitFor { requestsTo("api/users/v1/message/7").last().path == "/api/users/v1/message/7?page=2&pagesize=10" }
        shadowOf(Looper.getMainLooper()).idle()
        // After idling, a single row with that title shows that the empty page 2 added nothing and
        // page 1 was not shown twice.
        assertEquals(1, texts(system).count { it == "系统升级" })
        waitFor { requestsTo("api/users/v1/message/status/7").isNotEmpty() }
    }

}
