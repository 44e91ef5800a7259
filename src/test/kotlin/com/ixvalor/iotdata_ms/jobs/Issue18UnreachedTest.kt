package com.ixvalor.iotdata_ms.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.ixvalor.iotdata_ms.JobTestSupport
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.event.DatePeriodEvent
import com.ixvalor.iotdata_ms.ui.activity.AATestActivity
import com.ixvalor.iotdata_ms.ui.activity.CreateMjActivity
import com.ixvalor.iotdata_ms.ui.activity.DatePeriodActivity
import com.ixvalor.iotdata_ms.ui.activity.GradeActivity
import com.ixvalor.iotdata_ms.ui.activity.InnerShareActivity
import com.ixvalor.iotdata_ms.ui.activity.SellActiviteActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Issue 18: parts of the app that nothing in the app starts. Each is started through its own
 * public start() (the Intent it builds), as the app would if anything called it.
 */
@RunWith(RobolectricTestRunner::class)
class Issue18UnreachedTest : JobTestSupport() {

    @Test
    fun fullReductionPromotion() {
        // SellActiviteActivity.startActivity builds this Intent; nothing in the app calls it
        val sell = start(Intent(app, SellActiviteActivity::class.java))
        waitFor { texts(sell).contains("满减活动") }
        assertTrue(texts(sell).containsAll(listOf("限时折扣", "到店优惠")))
        clickRow(sell, "满减活动")
        val create = followNextScreen() as AppCompatActivity
        assertTrue(create is CreateMjActivity)
        val fm = create.supportFragmentManager
        waitFor { fm.findFragmentByTag("setpOne")?.view?.isShown == true }
        assertTrue(texts(create).contains("1/2 活动基本信息及规则"))
        create.findViewById<View>(R.id.to_next).performClick()
        waitFor { fm.findFragmentByTag("setpOne")!!.isHidden }
        assertFalse(fm.findFragmentByTag("setpTow")!!.isHidden)
    }

    class PeriodCatcher {
        var got: List<Int>? = null
        @Subscribe
        fun onPeriod(e: DatePeriodEvent) {
            got = ArrayList(e.date)
        }
    }

    @Test
    fun testScreens() {
        // AATestActivity.start builds this Intent; nothing in the app calls it
        val test = start(Intent(app, AATestActivity::class.java))
        test.findViewById<View>(R.id.tvSwitch).performClick()
        val share = followNextScreen() as InnerShareActivity
        assertEquals("示例TVC", share.shareInfo.title)
        assertTrue(share.shareUrl.startsWith(server.url("/").toString() + "api/cms_api/static/VideoH5/html/video.html?id=211&type=video"))

        // DatePeriodActivity.start(c, "2,4,5"): three slots checked; a fourth drops the oldest
        val period = start(Intent(app, DatePeriodActivity::class.java).putExtra("check", "2,4,5"))
        val boxes = listOf(R.id.cbDate1, R.id.cbDate2, R.id.cbDate3, R.id.cbDate4, R.id.cbDate5, R.id.cbDate6)
            .map { period.findViewById<CheckBox>(it) }
        assertEquals(listOf(false, true, false, true, true, false), boxes.map { it.isChecked })
        boxes[0].performClick()
        assertEquals(listOf(true, false, false, true, true, false), boxes.map { it.isChecked })
        val catcher = PeriodCatcher()
        EventBus.getDefault().register(catcher)
        try {
            clickText(period, "确定")
            assertEquals(listOf(4, 5, 1), catcher.got)
            assertTrue(period.isFinishing)
        } finally {
            EventBus.getDefault().unregister(catcher)
        }

        val grade = start(Intent(app, GradeActivity::class.java))
        assertFalse(grade.isFinishing)
    }

}
