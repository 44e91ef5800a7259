package com.ixvalor.iotdata_ms.jobs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixvalor.iotdata_ms.JobTestSupport
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.activity.ApproveDetailActivity
import com.ixvalor.iotdata_ms.ui.activity.ApproveReportActivity
import com.ixvalor.iotdata_ms.ui.activity.MaterialDetailActivity
import com.ixvalor.iotdata_ms.ui.activity.MaterialManageActivity
import com.ixvalor.iotdata_ms.ui.activity.OneFragmentActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The material centre: browsing materials, sharing and downloading one. */
@RunWith(RobolectricTestRunner::class)
class Issue09MaterialTest : JobTestSupport() {

    /** Clicks the list row of [activity] that shows [text], as a finger on that row would. */
    private fun clickRow(activity: Activity, text: String) {
        fun find(v: View): View? {
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        var row = find(activity.window.decorView)!!
        while ((row.parent as View) !is RecyclerView) row = row.parent as View
        row.performClick()
    }

    private fun material() = """{"author_id":5,"author_name":"王五","author_org_name":"华东区",
            "cate_name":"海报","cover_gif":"","create_time":"","download_cnt":4,"eff_time":"","exp_time":"",
            "file_url":"${server.url("/files/poster.zip")}","format":"zip","id":41,"name":"春节海报","status":1,"tags":"",
            "type":1,"cover_height":0,"cover_width":0,"file_size":2048,"share_cnt":2,"visible_type":1}"""

    /** Clicks the view under [root] that shows [text]. */
    private fun clickText(root: View, text: String) {
        fun find(v: View): View? {
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        find(root)!!.performClick()
    }

    @Test
    fun j13ApproveAPendingMaterial() {
        signedIn()
        route("material/get_materials_v2", ok("""{"materials":[${material()}]}"""))
        route("material/audit_materials", ok("\"\""))
        // WorkFragment's tile C040051 opens ApproveReportActivity.start(c, 1)
        val app = RuntimeEnvironment.getApplication()
        val menu = start(Intent(app, ApproveReportActivity::class.java).putExtra("type", 1))
        waitFor { texts(menu).contains("素材管理") }
        clickRow(menu, "素材管理")
        val manage = followNextScreen()
        assertTrue(manage is MaterialManageActivity)
        waitFor { texts(manage).contains("春节海报") }
        fun pendingAsked() = requestsTo("material/get_materials_v2").count { it.path!!.contains("status=0") }
        assertEquals(1, pendingAsked())

        clickRow(manage, "春节海报")
        val detail = followNextScreen()
        assertTrue(detail is ApproveDetailActivity)
        assertEquals(0, detail.intent.getIntExtra("index", -1))
        detail.findViewById<View>(R.id.tvPass).performClick()
        clickText(detail.window.decorView, "确定")
        waitFor { requestsTo("material/audit_materials").isNotEmpty() }
        val sent = JSONObject(requestsTo("material/audit_materials")[0].body.readUtf8())
        assertEquals(1, sent.getInt("audit_result"))
        assertEquals(41, sent.getJSONArray("ids").getInt(0))
        waitFor { detail.findViewById<View>(R.id.tvPass).visibility == View.GONE }
        // the pending list is asked for again
        waitFor { pendingAsked() == 2 }
    }

    @Test
    fun j14BrowseShareAndDownloadAMaterial() {
        signedIn()
        route("material/category/qry", ok("""[{"id":1,"name":"海报","children":[{"id":11,"name":"节日海报","children":null}]}]"""))
        route("material/get_tags", ok("""[{"id":3,"name":"新品","children":null}]"""))
        route("material/get_materials_v2", ok("""{"materials":[${material()}]}"""))
        route("material/add_share_batch", ok("\"\""))
        route("material/add_dl", ok("\"\""))
        // the material centre is MaterialFragment in OneFragmentActivity, started as OneFragmentActivity.start(c, 5) does
        val app = RuntimeEnvironment.getApplication()
        val centre = start(Intent(app, OneFragmentActivity::class.java).putExtra("type", 5))
        waitFor { texts(centre).contains("春节海报") }
        // the first kind is chosen: its materials are asked for, its sub-categories become tabs
        assertTrue(requestsTo("material/get_materials_v2")[0].path!!.contains("cat_id=1"))
        assertTrue(texts(centre).contains("节日海报"))

        clickRow(centre, "春节海报")
        val detail = followNextScreen()
        assertTrue(detail is MaterialDetailActivity)
        assertTrue(texts(detail).containsAll(listOf("王五", "华东区", "春节海报")))

        // sharing to WeChat counts the share
        detail.findViewById<View>(R.id.tvShare).performClick()
        waitFor { ShadowDialog.getLatestDialog() != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_share_friends).performClick()
        waitFor { requestsTo("material/add_share_batch").isNotEmpty() }
        assertEquals(41, JSONObject(requestsTo("material/add_share_batch")[0].body.readUtf8()).getJSONArray("ids").getInt(0))
        waitFor { detail.findViewById<TextView>(R.id.tvShare).text.toString() == "3" }

        // downloading, with storage allowed, counts the download
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        detail.findViewById<View>(R.id.tvDownload).performClick()
        waitFor { requestsTo("material/add_dl").isNotEmpty() }
        waitFor { detail.findViewById<TextView>(R.id.tvDownload).text.toString() == "5" }
    }
}
