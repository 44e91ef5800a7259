package com.ixvalor.iotdata_ms.jobs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixvalor.iotdata_ms.JobTestSupport
import com.ixvalor.iotdata_ms.MainActivity
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.activity.WebActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Reports, store, mall and promotion (issue 15). */
@RunWith(RobolectricTestRunner::class)
class Issue15StoreTest : JobTestSupport() {

    @Test
    fun reports() {
        route("api/cboard_go/board/list", ok("""[{"board_id":12,"board_name":"销售日报","category_id":3,"category_name":"sales","create_time":"","id":1,"user_id":7,"user_name":"张三"}]"""))
        val main = workTab("C04007" to "积分查询")
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navi_message
        waitFor { texts(main).contains("销售日报") }
        assertEquals("/api/cboard_go/board/list?page_no=1&page_size=20&mod_id=3", requestsTo("api/cboard_go/board/list")[0].path)
        clickRow(main, "销售日报")
        waitFor { nextIs(WebActivity::class.java) }
        val web = followNextScreen()
        val expected = server.url("/").toString() + "cboard/report.html#/dashboard/sales/12?apptype=2"
        waitFor { findWebView(web.window.decorView)?.let { shadowOf(it).lastLoadedUrl } == expected }
    }

    private fun findWebView(root: View): WebView? {
        if (root is WebView) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findWebView(root.getChildAt(i))?.let { return it }
        return null
    }
}
