package com.ixvalor.iotdata_ms.jobs

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ixvalor.iotdata_ms.JobTestSupport
import com.ixvalor.iotdata_ms.MainActivity
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.ui.activity.MyWorksActivity
import com.ixvalor.iotdata_ms.ui.activity.SearchActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import java.time.Duration

/**
 * The brand content feed, watching, sharing and publishing (issue 8).
 *
 * Retrofit picks its platform once, by java.vm.name: on a device (Dalvik) it hands a Call's
 * callbacks to the main thread, on a plain JVM it runs them on OkHttp's thread, where these
 * screens' enqueue callbacks would touch views off the main thread. This class gets a sandbox of
 * its own (retrofit2 instrumented) and sets Retrofit up there as on a device.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["retrofit2"])
class Issue08ContentTest : JobTestSupport() {

    // Lists page by a query parameter, which the support's routes (by path) can't tell apart, so
    // this class answers with functions of the request.
    private val answers = LinkedHashMap<String, (RecordedRequest) -> String>()

    @Before
    fun answerByRequest() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                val path = request.path.substringBefore('?')
                val answer = answers.entries.firstOrNull { path.endsWith(it.key) }?.value
                    ?: return MockResponse().setResponseCode(404)
                return MockResponse().setHeader("Content-Type", "application/json").setBody(answer(request))
            }
        }
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Retrofit.Builder()
        } finally {
            System.setProperty("java.vm.name", vm)
        }
        // the permission flags are static and outlive one test in the sandbox
        Constants.canUpload = false
        Constants.canLive = false
        Constants.canUploadMaterial = false
    }

    private fun answer(path: String, body: (RecordedRequest) -> String) {
        answers[path] = body
    }

    private fun answer(path: String, json: String) = answer(path) { json }

    private fun RecordedRequest.query(name: String) = requestUrl.queryParameter(name)

    private fun item(id: Int, type: String, title: String, status: Int = 99) =
        """{"id":$id,"type":"$type","title":"$title","status":$status,"userid":7,"username":"张三","storeName":"一号店","cover_width":"750","cover_height":"1000","browser_count":3,"zan_count":1,"comment_count":0,"share_count":0}"""

    /** Signs in as a user with [permissions] (the server's JSON) and follows the splash to the main screen. */
    private fun mainScreenFor(permissions: String): MainActivity {
        signedIn()
        answer("api/users/v4/current", ok("""{"id":7,"name":"张三","group_id":3,"current_user_store_role":{"store_id":"12","store_name":"一号店"},"permissions":$permissions}"""))
        launchApp()
        waitFor(Duration.ofMillis(500)) { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val main = followNextScreen() as MainActivity
        waitFor { requestsTo("api/app/center").isNotEmpty() }
        return main
    }

    private fun textView(root: View, text: String): TextView? {
        if (!root.isShown) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) textView(root.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun click(activity: Activity, text: String) {
        val view = textView(activity.window.decorView, text)
        assertTrue("no \"$text\" on screen", view != null)
        view!!.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** The view of row [position] of the list [listId] on [activity]'s screen, once it is bound. */
    private fun rowOf(activity: Activity, listId: Int, position: Int): View {
        var row: View? = null
        try {
            waitFor {
                val list = activity.window.decorView.findViewById<RecyclerView>(listId)
                if (list != null && (list.adapter?.itemCount ?: 0) > position) list.scrollToPosition(position)
                row = list?.findViewHolderForAdapterPosition(position)?.itemView
                row != null
            }
        } catch (e: AssertionError) {
            throw AssertionError("no row $position on the screen: ${texts(activity)}")
        }
        return row!!
    }

    @Test
    fun j08BrowseAndSearchTheBrandFeed() {
        answer("api/cms/v1/common/getTags", ok("""[{"id":5,"name":"新品"}]"""))
        answer("api/cms/v1/live_stream/a/get_show_all") { r ->
            when {
                !r.query("searchKey").isNullOrEmpty() -> ok("[${item(9, "image_text", "春季搭配笔记")}]")
                r.query("pageno") == "1" -> ok("[${item(1, "video", "春季新品视频")}]")
                r.query("pageno") == "2" -> ok("[${item(2, "image_text", "门店陈列笔记")}]")
                else -> ok("[]")
            }
        }
        val main = mainScreenFor("""[{"code":"C01000","data":[{"code":"C01003","scope":1},{"code":"C01001","scope":1}]}]""")

        // finished content and lives by permission, no material centre; the feed pages through
        waitFor { texts(main).containsAll(listOf("成品中心", "直播", "全部", "新品", "春季新品视频", "门店陈列笔记")) }
        assertFalse(texts(main).contains("素材中心"))
        val feed = requestsTo("get_show_all")
        assertEquals(listOf("1", "2"), feed.map { it.query("pageno") }.distinct().take(2))
        assertTrue(feed.all { it.query("attr_ids") == "" && it.query("pagesize") == "10" })

        // the search screen refuses an empty keyword and searches a typed one
        main.findViewById<View>(R.id.ivSearch).performClick()
        val search = followNextScreen() as SearchActivity
        val before = requestsTo("get_show_all").size
        search.findViewById<View>(R.id.tvSearch).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(before, requestsTo("get_show_all").size)
        search.findViewById<EditText>(R.id.etSearch).setText("春季")
        search.findViewById<View>(R.id.tvSearch).performClick()
        waitFor { texts(search).contains("春季搭配笔记") }
        assertEquals("春季", requestsTo("get_show_all").last { !it.query("searchKey").isNullOrEmpty() }.query("searchKey"))
    }

    @Test
    fun j12ManageMyWorks() {
        answer("api/cms/v1/common/myWorks") { r ->
            when {
                r.query("type") != "2" || r.query("pageNo") != "1" -> ok("[]")
                r.query("searchKey").isNullOrEmpty() -> ok("[${item(31, "video", "我的新品视频")},${item(32, "video", "审核中的视频", 1)}]")
                else -> ok("[${item(33, "video", "搜到的视频")}]")
            }
        }
        answer("api/cms/v1/common/pass_off", ok("\"\""))
        val main = mainScreenFor("[]")

        // 我的 → row 作品
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        navigation.selectedItemId = R.id.navi_mine
        rowOf(main, R.id.usercenter_rv, 3).performClick()
        val works = followNextScreen() as MyWorksActivity
        waitFor { texts(works).containsAll(listOf("小视频", "笔记", "我的新品视频")) }
        assertEquals("审核中的视频", rowOf(works, R.id.recyclerView, 1).findViewById<TextView>(R.id.label).text.toString())
        assertEquals("10", requestsTo("myWorks").first().query("pageSize"))

        // take the published work down, after confirming
        val list = works.window.decorView.findViewById<RecyclerView>(R.id.recyclerView)
        rowOf(works, R.id.recyclerView, 0).findViewById<View>(com.ixvalor.iotdata_durex.R.id.tvCancel).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(requestsTo("pass_off").isEmpty())
        click(works, "确定")
        waitFor { requestsTo("pass_off").isNotEmpty() }
        assertEquals("type=2&ids=31&status=50", requestsTo("pass_off")[0].body.readUtf8())
        waitFor { (list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(com.ixvalor.iotdata_durex.R.id.tvCancel)).text == "上架" }

        // search my works by keyword
        val box = works.findViewById<EditText>(R.id.etSearch)
        box.setText("新品")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor { texts(works).contains("搜到的视频") }
        assertTrue(requestsTo("myWorks").any { it.query("searchKey") == "新品" && it.query("pageNo") == "1" })
    }

    @Test
    fun j09WatchAVideoAndLikeIt() {
        answer("api/cms/v1/common/getTags", ok("[]"))
        answer("api/cms/v1/live_stream/a/get_show_all") { r ->
            if (r.query("pageno") == "1") ok("[${item(1, "video", "春季新品视频")}]") else ok("[]")
        }
        answer("api/cms/h5_v1/common/addBrowserCnt", ok("\"\""))
        answer("api/cms/v1/zan/app/check", ok("false"))
        answer("api/cms/v1/zan/app/add_zan", ok("\"\""))
        answer("api/cms/v1/zan/app/cancel_zan", ok("\"\""))
        answer("api/cms/v1/topic/get_content_topic_info", ok("[]"))
        answer("api/cms/v1/content/attaches/query", ok("[]"))
        val main = mainScreenFor("""[{"code":"C01000","data":[{"code":"C01003","scope":1}]}]""")

        // a feed item opens the video with its counts, and the view is counted
        rowOf(main, R.id.intro_rv, 0).performClick()
        val video = followNextScreen()
        waitFor { requestsTo("zan/app/check").isNotEmpty() && requestsTo("addBrowserCnt").isNotEmpty() }
        assertTrue(texts(video).containsAll(listOf("春季新品视频", "张三", "一号店")))
        assertTrue(requestsTo("addBrowserCnt")[0].body.readUtf8().contains("id=1"))
        val praise = video.findViewById<TextView>(R.id.tvPraise)
        assertEquals("1", praise.text.toString())

        // like, then unlike
        praise.performClick()
        waitFor { praise.text.toString() == "2" && praise.isEnabled }
        assertEquals("object_type=video&object_id=1", requestsTo("add_zan")[0].body.readUtf8())
        praise.performClick()
        waitFor { praise.text.toString() == "1" && praise.isEnabled }
        assertEquals("object_type=video&object_id=1", requestsTo("cancel_zan")[0].body.readUtf8())
    }

    @Test
    fun j10ShareMyWork() {
        answer("api/cms/v1/common/myWorks") { r ->
            if (r.query("type") == "2" && r.query("pageNo") == "1") ok("[${item(31, "video", "我的新品视频")}]") else ok("[]")
        }
        answer("api/cms/v1/common/getShortUrl", ok("""{"shortUrl":"http://localhost/s/abc"}"""))
        answer("api/cms/v1/share/addTimes", ok("{}"))
        val main = mainScreenFor("[]")
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navi_mine
        rowOf(main, R.id.usercenter_rv, 3).performClick()
        val works = followNextScreen() as MyWorksActivity
        waitFor { texts(works).contains("我的新品视频") }

        // share asks for the short link of the work's page, then offers the share targets
        rowOf(works, R.id.recyclerView, 0).findViewById<View>(com.ixvalor.iotdata_durex.R.id.tvShare).performClick()
        waitFor { requestsTo("getShortUrl").isNotEmpty() && works.supportFragmentManager.fragments.any { it is androidx.fragment.app.DialogFragment } }
        val longUrl = requestsTo("getShortUrl")[0].query("longUrl")!!
        assertTrue(longUrl, longUrl.contains("VideoH5/html/video.html?id=31&userid=7&puserid=7&storeid=12"))
        val dialog = works.supportFragmentManager.fragments.first { it is androidx.fragment.app.DialogFragment } as androidx.fragment.app.DialogFragment
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // copying the link puts the short link on the clipboard
        dialog.dialog!!.window!!.decorView.findViewById<View>(R.id.tv_share_url).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val clipboard = works.getSystemService(android.content.ClipboardManager::class.java)
        assertEquals("http://localhost/s/abc", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }
}
