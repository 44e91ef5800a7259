/*
 * Drives the material-centre screens under Robolectric against stubbed mock-server endpoints:
 * approving a pending material, browsing then sharing and downloading one, and uploading a new
 * one. Each test starts a screen by Intent, follows the screens it opens, and checks the JSON
 * bodies and query paths sent, plus counters that rise by one after each action. Screens opened
 * for a result are started by hand from the captured Intent, and their result is fed back to the
 * caller with receiveResult. A downloaded file is checked on disk and through Aria's task list.
 * checkRow ticks the check mark of a popup row found by its text.
 */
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
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.Switch
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.User
import com.ixvalor.iotdata_ms.ui.activity.MaterialUploadActivity
import com.ixvalor.iotdata_ms.ui.activity.MyDownloadActivity
import android.os.Environment
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.DownloadEntity
import com.ixvalor.iotdata_ms.utils.CommonUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import androidx.core.content.FileProvider

/** The material centre: browsing materials, sharing and downloading one. */
@RunWith(RobolectricTestRunner::class)
class MaterialTest : JobTestSupport() {

    /**
     * Material 41 has share_cnt 2 and download_cnt 4. The detail screen is expected to show 3 and
     * 5 after one share and one download. Its file is served by the mock server.
     */
    private fun material() = """{"author_id":5,"author_name":"王五","author_org_name":"华东区",
            "cate_name":"海报","cover_gif":"","create_time":"","download_cnt":4,"eff_time":"","exp_time":"",
            "file_url":"${server.url("/files/poster.zip")}","format":"zip","id":41,"name":"春节海报","status":1,"tags":"",
            "type":1,"cover_height":0,"cover_width":0,"file_size":2048,"share_cnt":2,"visible_type":1}"""

    @Test
    fun approveAPendingMaterial() {
        signedIn()
        route("material/get_materials_v2", ok("""{"materials":[${material()}]}"""))
        route("material/audit_materials", ok("\"\""))
        // WorkFragment's tile C040051 opens ApproveReportActivity.start(c, 1)
        val app = RuntimeEnvironment.getApplication()
        // Type 1 selects the menu that lists material management.
        val menu = start(Intent(app, ApproveReportActivity::class.java).putExtra("type", 1))
        waitFor { texts(menu).contains("素材管理") }
        clickRow(menu, "素材管理")
        val manage = followNextScreen()
        assertTrue(manage is MaterialManageActivity)
        waitFor { texts(manage).contains("春节海报") }
        // the first page of the pending list (a list with room to show its rows also asks for the next page)
        fun pendingAsked() = requestsTo("material/get_materials_v2").count { it.path!!.contains("status=0&tag_ids=&page_no=1&") }
        assertEquals(1, pendingAsked())

        clickRow(manage, "春节海报")
        val detail = followNextScreen()
        assertTrue(detail is ApproveDetailActivity)
        // The tapped material is the first row, so index 0 is passed on.
        assertEquals(0, detail.intent.getIntExtra("index", -1))
        detail.findViewById<View>(R.id.tvPass).performClick()
        clickText(detail.window.decorView, "确定")
        waitFor { requestsTo("material/audit_materials").isNotEmpty() }
        val sent = JSONObject(requestsTo("material/audit_materials")[0].body.readUtf8())
        // The audit is a JSON body: audit_result 1 for a pass, and ids holding material 41.
        assertEquals(1, sent.getInt("audit_result"))
        assertEquals(41, sent.getJSONArray("ids").getInt(0))
        // On success the pass button is hidden. Waiting for this keeps the refetch count below
        // from being read too early.
        waitFor { detail.findViewById<View>(R.id.tvPass).visibility == View.GONE }
        // the pending list is asked for again
        waitFor { pendingAsked() == 2 }
    }

    @Test
    fun browseShareAndDownloadAMaterial() {
        signedIn()
        // The only top-level kind, id 1, has one child. The first kind is chosen by default, so
        // materials are asked for with cat_id=1 and the child shows as a tab.
        route("material/category/qry", ok("""[{"id":1,"name":"海报","children":[{"id":11,"name":"节日海报","children":null}]}]"""))
        route("material/get_tags", ok("""[{"id":3,"name":"新品","children":null}]"""))
        route("material/get_materials_v2", ok("""{"materials":[${material()}]}"""))
        route("material/add_share_batch", ok("\"\""))
        route("material/add_dl", ok("\"\""))
        // The zip route serves the three-character body that the downloaded file is compared with.
        route("files/poster.zip", "zip")
        // the material centre is MaterialFragment in OneFragmentActivity, started as OneFragmentActivity.start(c, 5) does
        val app = RuntimeEnvironment.getApplication()
        // Type 5 makes OneFragmentActivity host the material centre.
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
        // add_share_batch carries the shared material's id in a JSON array.
        assertEquals(41, JSONObject(requestsTo("material/add_share_batch")[0].body.readUtf8()).getJSONArray("ids").getInt(0))
        waitFor { detail.findViewById<TextView>(R.id.tvShare).text.toString() == "3" }

        // downloading, with storage allowed, counts the download (public folders lie in external storage, as on a device)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        detail.findViewById<View>(R.id.tvDownload).performClick()
        waitFor { requestsTo("material/add_dl").isNotEmpty() }
        // The download count goes from 4 to 5 after add_dl.
        waitFor { detail.findViewById<TextView>(R.id.tvDownload).text.toString() == "5" }

        // the file comes down from the server; 查看 opens my downloads, where a tap offers it to a viewer
        clickText(detail, "查看")
        val downloads = followNextScreen()
        assertTrue(downloads is MyDownloadActivity)
        // The task is found by its file path, which is the material name plus its zip format. The
        // test waits for the complete state, because the transfer runs on its own.
        waitFor { Aria.download(app).taskList.any { it.filePath.endsWith("/春节海报.zip") && it.state == DownloadEntity.STATE_COMPLETE } }
        assertEquals("zip", File(Environment.getExternalStoragePublicDirectory("Download"), "春节海报.zip").readText())
        // FileProvider keeps the roots it read first, in a static map that outlives a test's storage folders
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        // The cache must be cleared before this tap, because the tap is what resolves the file's
        // content URI.
        clickRow(downloads, "春节海报")
        shadowOf(Looper.getMainLooper()).idle()
        // The view Intent arrives wrapped in the started Intent's EXTRA_INTENT, as a chooser would
        // carry it.
        val view = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The file is offered through the app's FileProvider authority rather than as a bare file
        // URI.
        assertEquals(Constants.FILEPROVIDER, view.data!!.authority)
    }

    @Test
    fun uploadAMaterial() {
        signedIn()
        // a staff member of one organisation below the brand's root: the material goes to that organisation
        Constants.user = CommonUtils.getObjectFromStr("""{"id":7,"name":"张三","group":{"id":1,"org_root_id":100},
            "user_orgs":[{"org_id":120,"org_info":{"id":120,"name":"华东区"}}]}""", User::class.java)
        route("material/category/qry", ok("""[{"id":1,"name":"海报","children":null},{"id":2,"name":"视频","children":null}]"""))
        // Tag group 9 holds tags 3 and 4. Picking the second tag in the group must give tag_ids
        // [4].
        route("material/get_tags", ok("""[{"id":9,"name":"节令","children":[{"id":3,"name":"新品","tag_group_id":9},
            {"id":4,"name":"节日","tag_group_id":9}]}]"""))
        // host is the mock server's root without a trailing slash, and dir is the object key.
        // Together they make the expected file_url server/material/poster.png.
        route("api/oss/v2/upload/policy", """{"accessid":"a1","policy":"p1","signature":"s1","host":"${server.url("/").toString().trimEnd('/')}",
            "dir":"material/poster.png","callback":"cb","x:module":"material","x:group":"1"}""")
        route("material/add_new_material", ok("\"\""))
        route("org/100/children", ok("""[{"id":100,"name":"总部","ancestor_org_id":0}]"""))
        // User 21 is the only one the user picker lists, and it must come back as the notifier's
        // user_id.
        route("api/users/v2/unlimited", ok("""{"users":[{"id":21,"name":"李四","email":"lisi@example.com"}]}"""))
        route("/", "{}") // the OSS form upload, posted to the host's root
        // MaterialFragment's upload button (permission F0058) opens it through MaterialUploadActivity.start
        val upload = start(Intent(app, MaterialUploadActivity::class.java))
        // Both lists load before the popups are opened, since the popups show their rows.
        waitFor { requestsTo("material/category/qry").isNotEmpty() && requestsTo("material/get_tags").isNotEmpty() }
        assertTrue(texts(upload).contains("华东区"))
        // a media material, from the type sheet
        upload.findViewById<View>(R.id.tvMaterialType).performClick()
        clickText(upload, "媒体素材")

        // the file, through the system picker once storage may be used: it goes up to OSS at once
        val file = File(app.filesDir, "poster.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        upload.findViewById<View>(R.id.ivFile).performClick()
        val pick = shadowOf(upload).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // The picker's result is delivered by hand as a file URI. Picking it starts the form
        // upload at once.
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitFor { requests.any { it.path == "/" && it.method == "POST" } }
        // Idling lets the main thread handle the upload's result before the form is filled in.
        shadowOf(Looper.getMainLooper()).idle()
        upload.findViewById<EditText>(R.id.etName).setText("春节海报")

        // the category from its popup, a tag from its group in the tag popup
        upload.findViewById<View>(R.id.tvCategory).performClick()
        // Ticking the first category, id 1, is what mid_category_id is checked against.
        checkRow(upload, "海报")
        clickText(upload, "提交")
        upload.findViewById<View>(R.id.tvMaterialTag).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        clickText(upload, "    节令") // a group row, indented
        checkRow(upload, "节日")
        clickText(upload, "提交")
        assertEquals("节日", upload.findViewById<TextView>(R.id.tvMaterialTag).text.toString())

        // valid from today for a month, on the date wheels
        val today = Calendar.getInstance()
        // Adding a month clamps at month's end; for example, the 31st of a month followed by a
        // 30-day month becomes the 30th.
        val until = (today.clone() as Calendar).apply { add(Calendar.MONTH, 1) }
        upload.findViewById<View>(R.id.tvStartTime).performClick()
        // Confirming the start picker unchanged leaves today's date, which is sent as eff_time.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        upload.findViewById<View>(R.id.tvEndTime).performClick()
        val endPicker = ShadowDialog.getLatestDialog().window!!.decorView
        // The wheels are taken in shown order as year, month, day. The month wheel counts from 1.
        val wheels = shown(endPicker, NumberPicker::class.java)
        wheels[0].value = until.get(Calendar.YEAR)
        wheels[1].value = until.get(Calendar.MONTH) + 1
        wheels[2].value = until.get(Calendar.DAY_OF_MONTH)
        clickText(endPicker, "确定")

        // a colleague told through the app: a channel added on the notify screen, its user from the user picker
        upload.findViewById<Switch>(R.id.notice_toggle).isChecked = true
        upload.findViewById<View>(R.id.tvAddNotify).performClick()
        val toNotify = shadowOf(upload).nextStartedActivityForResult
        // Screens opened for a result are started by hand from the captured Intent. Each child's
        // resultCode and resultIntent are then passed back to its caller through receiveResult,
        // innermost first.
        val notify = start(toNotify.intent)
        notify.findViewById<View>(R.id.tvChannel).performClick()
        val channels = ShadowDialog.getLatestDialog().window!!.decorView
        // Wheel value 1 is the channel that notice_info is expected to report as channel_name
        // "app".
        shown(channels, NumberPicker::class.java)[0].value = 1
        clickText(channels, "确定")
        notify.findViewById<View>(R.id.tvUser).performClick()
        val toUsers = shadowOf(notify).nextStartedActivityForResult
        val users = start(toUsers.intent)
        waitFor { texts(users).contains("李四") }
        clickRow(users, "李四")
        users.findViewById<View>(R.id.tvSubmit).performClick()
        shadowOf(notify).receiveResult(toUsers.intent, shadowOf(users).resultCode, shadowOf(users).resultIntent)
        notify.findViewById<View>(R.id.btnSave).performClick()
        shadowOf(upload).receiveResult(toNotify.intent, shadowOf(notify).resultCode, shadowOf(notify).resultIntent)

        upload.findViewById<View>(R.id.btnConfirm).performClick()
        waitFor { requestsTo("material/add_new_material").isNotEmpty() }
        val sent = JSONObject(requestsTo("material/add_new_material")[0].body.readUtf8())
        assertEquals("春节海报", sent.getString("name"))
        assertEquals(server.url("/material/poster.png").toString(), sent.getString("file_url"))
        assertEquals(1, sent.getInt("type"))
        assertEquals(1, sent.getInt("mid_category_id"))
        assertEquals(120, sent.getJSONArray("org_ids").getInt(0))
        assertEquals(4, sent.getJSONArray("tag_ids").getInt(0))
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        // Both dates are sent as yyyy-MM-dd at midnight, as " 00:00:00".
        assertEquals(day.format(today.time) + " 00:00:00", sent.getString("eff_time"))
        assertEquals(day.format(until.time) + " 00:00:00", sent.getString("exp_time"))
        assertTrue(sent.getBoolean("notice_flag"))
        val notice = sent.getJSONArray("notice_info").getJSONObject(0)
        assertEquals("app", notice.getString("channel_name"))
        assertEquals(21, notice.getJSONArray("notifiers").getJSONObject(0).getInt("user_id"))
        // The upload screen finishes after add_new_material is sent.
        waitFor { upload.isFinishing }
    }

    /** Ticks the check mark of the popup row that shows [text]. */
    private fun checkRow(activity: Activity, text: String) {
        fun shownText() = shown(activity.window.decorView, TextView::class.java) { it.text.toString() == text }
        waitFor { shownText().isNotEmpty() }
        // The last matching text view is taken, so a later copy in the view tree wins over an
        // earlier one.
        var row: View = shownText().last()
        // Climbs to the row whose parent is the RecyclerView. If the text has no RecyclerView
        // above it, the climb reaches a non-View parent and the cast throws.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.findViewById<View>(R.id.ivCheck).performClick()
        // Idling runs the work the tick posted before the caller continues.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
