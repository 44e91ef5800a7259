package com.ixvalor.iotdata_ms.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvalor.iotdata_ms.JobTestSupport
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.User
import com.ixvalor.iotdata_ms.ui.activity.MissionDetailsActivity
import com.ixvalor.iotdata_ms.ui.activity.MissionReviewActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Issue 17: tasks, their review, points and the marketing calendar. */
@RunWith(RobolectricTestRunner::class)
class Issue17TasksTest : JobTestSupport() {

    @Test
    fun reviewTaskSubmissions() {
        Constants.user = User().apply { id = 5; name = "店长" }
        route("api/guideTask/findAuditInfo", ok("""[{"id":1,"distributed_task_id":88,"guide_task_id":3,"guide_name":"李四","task_name":"端架陈列",
            "start_time":"2026-12-01","end_time":"2026-12-20","audit_id":5,"audit_status":1,"push_time":"2026-12-10 09:00:00"}]"""))
        route("api/guideTask/queryById", ok("""{"parent_task":{"name":"端架陈列","start":"2026-12-01 00:00:00","end":"2026-12-20 00:00:00",
            "des":"拍照上传","reward_point":20,"reward_type":1,"auditor_name":"店长","word_count":0,"picture_count":0,"attachs":[]},
            "child_task":{"guide_id":9,"task_status":3,"word_content":"已完成","picture_content":""},"task_type":{"id":1,"name":"陈列任务"},"reject_reason":[]}"""))
        route("api/guideTask/operateTask", ok("\"ok\""))
        // tile C040055 of the work tab opens the review screen this way
        val review = start(Intent(app, MissionReviewActivity::class.java))
        waitFor { texts(review).contains("李四") }
        // one list per tab: awaiting review (1) and reviewed (2)
        val lists = setOf("/api/guideTask/findAuditInfo?auditor_id=5&audit_type=1&page=1", "/api/guideTask/findAuditInfo?auditor_id=5&audit_type=2&page=1")
        waitFor { requestsTo("findAuditInfo").map { it.path }.toSet().containsAll(lists) }
        assertTrue(texts(review).containsAll(listOf("待审核", "已审核", "任务名称：端架陈列")))

        clickRow(review, "李四")
        val details = followNextScreen()
        assertTrue(details is MissionDetailsActivity)
        waitFor { texts(details).contains("通过") }
        assertEquals("88", requestsTo("queryById")[0].requestUrl.queryParameter("id"))
        assertTrue(texts(details).containsAll(listOf("驳回", "端架陈列", "陈列任务")))

        details.findViewById<View>(R.id.get_mission_now_btn).performClick()
        waitFor { requestsTo("operateTask").isNotEmpty() }
        val body = JSONObject(requestsTo("operateTask")[0].body.readUtf8())
        assertEquals(3, body.getInt("operate_type"))
        assertEquals(88, body.getInt("task_id"))
        assertEquals(20, body.getInt("reward_point"))
        // the details are read again after the review
        waitFor { requestsTo("queryById").size == 2 }
    }
}
