package com.ixvalor.iotdata_ms.jobs

import android.content.Intent
import com.ixvalor.iotdata_ms.JobTestSupport
import com.ixvalor.iotdata_ms.ui.activity.MyPointsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Issue 17: tasks, their review, points and the marketing calendar. */
@RunWith(RobolectricTestRunner::class)
class Issue17TasksTest : JobTestSupport() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun pointsAndRewards() {
        signedIn()
        route("api/guideTask/getTotalPoint", """{"data":120}""")
        route("api/guideTask/getPointList", """{"data":[{"create_time":"2026-12-01T10:00:00Z","guide_id":9,"id":1,"point":20,"task_id":3,"type":1},
            {"create_time":"2026-12-02T10:00:00Z","guide_id":9,"id":2,"point":-50,"task_id":0,"type":4}]}""")
        // row 5 of the mine tab opens the points screen this way
        val points = start(Intent(app, MyPointsActivity::class.java))
        waitFor { texts(points).contains("120") && texts(points).contains("-50") }
        assertTrue(texts(points).containsAll(listOf("任务奖励", "+20", "积分兑换")))
        assertEquals("/api/guideTask/getPointList?page_no=1&pageSize=10", requestsTo("getPointList")[0].path)
    }
}
