package com.ixvalor.iotdata_ms.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvalor.iotdata_ms.JobTestSupport
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.SortTagsModel
import com.ixvalor.iotdata_ms.pojo.User
import com.ixvalor.iotdata_ms.pojo.UserStoreRole
import com.ixvalor.iotdata_ms.ui.activity.AddMembersActivity
import com.ixvalor.iotdata_ms.ui.activity.RechargeActivity
import com.ixvalor.iotdata_ms.ui.activity.ReturnVisitActivity
import com.ixvalor.iotdata_ms.ui.activity.ReturnVisitDetailActivity
import com.ixvalor.iotdata_ms.ui.activity.SetTagActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.Serializable
import java.net.URLDecoder

/** Issue 11: customers, members and staff. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class Issue11MembersTest : JobTestSupport() {

    @Test
    fun j21AddMember() {
        signedIn()
        storeUser()
        route("api/member/member", ok("\"\""))
        // WorkFragment's add-member button starts the form as AddMembersActivity.start(c, null) does
        val app = RuntimeEnvironment.getApplication()
        val form = start(Intent(app, AddMembersActivity::class.java).putExtra("bean", null as Serializable?))
        val rv = form.findViewById<RecyclerView>(R.id.rv)
        waitFor { rv.findViewHolderForAdapterPosition(9) != null }
        fun field(position: Int) = rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<EditText>(R.id.value)
        assertEquals("一号店", field(8).text.toString())

        // a wrong phone number is refused and nothing is sent
        field(3).setText("1380013")
        field(4).setText("李四")
        clickText(form.window.decorView, "保存")
        assertEquals("请输入正确的手机号", lastToast())
        assertTrue(requestsTo("api/member/member").isEmpty())

        field(3).setText("13800138000")
        field(5).performClick()
        clickText(form.window.decorView, "女")
        assertEquals("女", field(5).text.toString())
        clickText(form.window.decorView, "保存")
        waitFor { requestsTo("api/member/member").isNotEmpty() }
        val sent = JSONObject(requestsTo("api/member/member")[0].body.readUtf8())
        assertEquals("李四", sent.getString("name"))
        assertEquals("13800138000", sent.getString("phone"))
        assertEquals("女", sent.getString("sex"))
        assertEquals(12, sent.getInt("store_id"))
        assertEquals("jwt-1", sent.getString("token"))
        waitFor { form.isFinishing }
    }

    @Test
    fun j22TagMember() {
        signedIn()
        route("api/member/tag_group", """{"isSuccess":true,"message":"","data":[{"id":1,"name":"消费偏好","dataSource":[{"id":11,"name":"美妆"}]}],"customTag":[{"id":21,"name":"老客"}]}""")
        route("api/member/tag/exclusive", ok("22"))
        route("api/member/member/setTag", ok("\"\""))
        // MemberDetailsActivity opens the tags as SetTagActivity.start(c, member id, the member's tags) does
        val app = RuntimeEnvironment.getApplication()
        val screen = start(Intent(app, SetTagActivity::class.java).putExtra("id", 5).putExtra("tags", arrayListOf<SortTagsModel>() as Serializable))
        val custom = screen.findViewById<RecyclerView>(R.id.custom_recycler)
        waitFor { texts(custom).containsAll(listOf("老客", "添加标签")) }
        assertEquals("/api/member/tag_group?token=jwt-1&peopleId=5", requestsTo("api/member/tag_group")[0].path)

        // choose an existing custom tag
        custom.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // add a new one through the input popup
        custom.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitFor { find(screen.window.decorView) { it is EditText } != null }
        (find(screen.window.decorView) { it is EditText } as EditText).setText("新客")
        clickText(screen.window.decorView, "确定")
        waitFor { requestsTo("api/member/tag/exclusive").isNotEmpty() }
        assertTrue(requestsTo("api/member/tag/exclusive")[0].body.readUtf8().contains("新客"))
        waitFor { texts(custom).contains("新客") }
        custom.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        clickText(screen.window.decorView, "保存")
        waitFor { requestsTo("api/member/member/setTag").isNotEmpty() }
        val form = URLDecoder.decode(requestsTo("api/member/member/setTag")[0].body.readUtf8(), "UTF-8")
        assertTrue(form, form.contains("ids=[5]"))
        assertTrue(form, form.contains("tagIds=[21, 22]"))
        waitFor { screen.isFinishing }
    }

    @Test
    fun j23MemberStoredValue() {
        signedIn()
        storeUser()
        route("api/member/member/recharge", ok("""{"totalRecharge":300.0,"totalUsed":120.0,"usablePocket":180.0,"list":[]}"""))
        // the same path takes the change by POST, which answers with the plain envelope
        val scripted = server.dispatcher
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val answer = scripted.dispatch(request)
                return if (request.method == "POST") MockResponse().setHeader("Content-Type", "application/json").setBody(ok("\"\"")) else answer
            }
        }
        // MemberDetailsActivity opens the stored value as RechargeActivity.start(c, member id) does
        val screen = start(Intent(RuntimeEnvironment.getApplication(), RechargeActivity::class.java).putExtra("id", 5))
        waitFor { texts(screen).contains("180.0") }
        assertTrue(texts(screen).containsAll(listOf("300.0", "120.0")))
        assertEquals("/api/member/member/recharge?token=jwt-1&id=5&page=1&store_id=12", requestsTo("api/member/member/recharge")[0].path)

        clickText(screen.window.decorView, "修改")
        clickText(screen.window.decorView, "减少")
        clickText(screen.window.decorView, "确定")
        assertEquals("金额不能为空", lastToast())
        screen.window.decorView.findViewById<EditText>(R.id.edit).setText("12.5")
        screen.window.decorView.findViewById<EditText>(R.id.memo).setText("退款")
        clickText(screen.window.decorView, "确定")
        waitFor { requests.any { it.method == "POST" } }
        val sent = JSONObject(requests.first { it.method == "POST" }.body.readUtf8())
        assertEquals(-12.5, sent.getDouble("value"), 0.0)
        assertEquals("退款", sent.getString("remark"))
        assertEquals(5, sent.getInt("id"))
        assertEquals(12, sent.getInt("store_id"))
        assertEquals("jwt-1", sent.getString("token"))
        // the record reloads from the first page
        waitFor { requests.count { it.method == "GET" && it.path!!.contains("recharge") } >= 2 }
    }

    @Test
    fun j25ReturnVisits() {
        signedIn()
        storeUser()
        route("api/return-visit/app/visit_records", ok("""[{"done_rate":25,"id":3,"kind_name":"新客7天回访","month_done":5,"month_total":20,"period_end":"","period_start":"","return_visit_id":1,"time":7,"today_added":3}]"""))
        route("api/return-visit/app/visit_records/3", ok("""{"id":3,"members":[{"id":41,"left":2,"name":"赵六","phone":"13900001111","state":0}],"name":"新客7天回访","time":7,"today":{"done":0,"done_rate":0,"total":1,"wait":1}}"""))
        route("api/return-visit/app/visit_member", ok("[]"))
        // WorkFragment's tile C04016 opens the tasks as ReturnVisitActivity.start(c) does
        val tasks = start(Intent(RuntimeEnvironment.getApplication(), ReturnVisitActivity::class.java))
        val list = tasks.findViewById<RecyclerView>(R.id.recycler)
        waitFor { texts(list).contains("新客7天回访") }
        assertTrue(texts(list).contains("本月回访/本月人数：5/20"))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = followNextScreen()
        assertTrue(detail is ReturnVisitDetailActivity)
        waitFor { texts(detail).contains("赵六") }
        assertEquals("/api/return-visit/app/visit_records/3?undone=0", requestsTo("visit_records/3")[0].path)
        assertTrue(texts(detail).contains("本日回访/本日人数：0/1"))

        clickText(detail.window.decorView, "待回访")
        waitFor { texts(detail).contains("13900001111") && find(detail.window.decorView) { it is TextView && it.text.toString() == "确定" } != null }
        clickText(detail.window.decorView, "确定")
        waitFor { requestsTo("api/return-visit/app/visit_member").isNotEmpty() }
        val sent = JSONObject(requestsTo("api/return-visit/app/visit_member")[0].body.readUtf8())
        assertEquals(3, sent.getInt("return_visit_record_id"))
        assertEquals(41, sent.getInt("member_id"))
        // the confirm opens a text message to the member
        val sms = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        assertEquals("smsto:13900001111", sms.dataString)
        waitFor { texts(detail).contains("本月回访/本月人数：6/20") }
        // the task list and the members reload
        waitFor { requestsTo("api/return-visit/app/visit_records").size >= 2 && requestsTo("visit_records/3").size >= 2 }
    }

}
