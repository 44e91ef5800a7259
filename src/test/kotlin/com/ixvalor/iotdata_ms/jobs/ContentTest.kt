/*
 * Robolectric tests that drive the app's content screens end to end against a mock web server:
 * browsing and searching the feed, managing and sharing one's own works, watching a video with
 * likes and comments, and publishing or editing content. Each test registers answers by path
 * suffix, signs in through mainScreenFor, then walks the screens by clicks and asserts on the
 * texts shown and on the fields of the recorded requests. A test may answer a path again partway
 * through; the new function replaces the old one but keeps the old one's place in the matching
 * order. rowOf, dialogOf, forResult and pressKeyboardAction wrap Robolectric's looper and shadow
 * calls so a test can wait on network callbacks that finish later.
 */
package com.ixvalor.iotdata_ms.jobs

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.ixvalor.iotdata_ms.JobTestSupport
import com.ixvalor.iotdata_ms.MainActivity
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.ui.activity.MyLiveRoomActivity
import com.ixvalor.iotdata_ms.ui.activity.MyWorksActivity
import com.ixvalor.iotdata_ms.ui.activity.SearchActivity
import com.ixvalor.iotdata_ms.ui.activity.UploadActivity
import com.ixvalor.iotdata_ms.ui.activity.WatchLiveActivity
import com.ixvalor.iotdata_ms.ui.fragment.SharePicFragment
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowViewRootImpl
import retrofit2.Retrofit
import java.io.File
import java.net.URLDecoder
import java.time.Duration

/**
 * The brand content feed, watching, sharing and publishing.
 *
 * Retrofit picks its platform once, by java.vm.name: on a device (Dalvik) it hands a Call's
 * callbacks to the main thread, on a plain JVM it runs them on OkHttp's thread, where these
 * screens' enqueue callbacks would touch views off the main thread. This class gets a sandbox of
 * its own (retrofit2 instrumented) and sets Retrofit up there as on a device.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["retrofit2"])
class ContentTest : JobTestSupport() {

    // Lists page by a query parameter, which the support's routes (by path) can't tell apart, so
    // this class answers with functions of the request.
    private val answers = LinkedHashMap<String, (RecordedRequest) -> String>()

    /**
     * Runs before every test. It replaces the server's dispatcher, gets Retrofit to pick the
     * device platform, and resets the static permission flags.
     */
    @Before
    fun answerByRequest() {
        // The dispatcher records each request before matching it, so a test can check requests to
        // paths it never answered as well as answered ones.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                // The query string is dropped before matching. For example,
                // "/api/cms/v1/live_stream/a/get_show_all?pageno=2&pagesize=10" is matched as
                // "/api/cms/v1/live_stream/a/get_show_all".
                val path = request.path.substringBefore('?')
                // The first key in insertion order that the path ends with wins. A short key such
                // as "/" therefore catches any path that ends in a slash and has not already
                // matched an earlier key. With no match, the request gets a 404.
                val answer = answers.entries.firstOrNull { path.endsWith(it.key) }?.value
                    ?: return MockResponse().setResponseCode(404)
                // The answer function runs again for every request, so one path can give different
                // pages or search results depending on the query.
                return MockResponse().setHeader("Content-Type", "application/json").setBody(answer(request))
            }
        }
        // The builder made below is thrown away. Only its side effect counts: while the property
        // reads "Dalvik", Retrofit settles on the device platform.
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Retrofit.Builder()
        } finally {
            // The finally block puts the real VM name back even if the builder throws, so nothing
            // that runs later sees the changed property.
            System.setProperty("java.vm.name", vm)
        }
        // the permission flags are static and outlive one test in the sandbox
        Constants.canUpload = false
        Constants.canLive = false
        Constants.canUploadMaterial = false
    }

    /**
     * Registers an answer for a path suffix, or replaces the existing one. A replaced key keeps
     * its first position in the map, so it keeps its place in the matching order.
     */
    private fun answer(path: String, body: (RecordedRequest) -> String) {
        answers[path] = body
    }

    /**
     * A fixed body that does not depend on the request. Callers either wrap a payload with ok or
     * pass a whole envelope such as {"errcode":0,...} for endpoints that read that form.
     */
    private fun answer(path: String, json: String) = answer(path) { json }

    /**
     * Returns null when the parameter is missing, which is why the tests check keywords with
     * isNullOrEmpty.
     */
    private fun RecordedRequest.query(name: String) = requestUrl.queryParameter(name)

    /**
     * JSON for one feed or works item. It ends with its closing brace, which manageMyWorks drops
     * in order to append a url. The default status is 99; the tests pass 1 for a work that is
     * still under review.
     */
    private fun item(id: Int, type: String, title: String, status: Int = 99) =
        """{"id":$id,"type":"$type","title":"$title","status":$status,"userid":7,"username":"张三","storeName":"一号店","cover_width":"750","cover_height":"1000","browser_count":3,"zan_count":1,"comment_count":0,"share_count":0}"""

    /** Signs in as a user with [permissions] (the server's JSON) and follows the splash to the main screen. */
    private fun mainScreenFor(permissions: String): MainActivity {
        // Signing in comes first so that the splash moves on to the main screen instead of the
        // sign-in screen.
        signedIn()
        // The user's group_id 3 and store_id "12" come back later inside the share URLs as
        // groupid=3 and storeid=12. The permissions JSON decides which tabs and buttons the main
        // screen shows.
        answer("api/users/v4/current", ok("""{"id":7,"name":"张三","group_id":3,"current_user_store_role":{"store_id":"12","store_name":"一号店"},"permissions":$permissions}"""))
        launchApp()
        // Waits, bounded by the given duration, until the splash has started another screen.
        // followNextScreen needs that pending intent.
        waitFor(Duration.ofMillis(500)) { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val main = followNextScreen() as MainActivity
        // The main screen counts as ready once it has requested api/app/center. Each test starts
        // from that point.
        waitFor { requestsTo("api/app/center").isNotEmpty() }
        return main
    }

    /**
     * A depth-first search of the visible tree that returns the first TextView whose text equals
     * the given string exactly. A subtree under a hidden view is skipped, and a string that is not
     * found gives null.
     */
    private fun textView(root: View, text: String): TextView? {
        if (!root.isShown) return null
        if (root is TextView && root.text.toString() == text) return root
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) textView(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * Fails with the missing text in the message, then drains the main looper so that the click
     * handler and any work it posts have run before the test continues.
     */
    private fun click(activity: Activity, text: String) {
        val view = textView(activity.window.decorView, text)
        assertTrue("no \"$text\" on screen", view != null)
        view!!.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /** The view of row [position] of the list [listId] on [activity]'s screen, once it is bound. */
    private fun rowOf(activity: Activity, listId: Int, position: Int): View {
        // The holder captured by the last poll of the wait. It is read once the wait returns.
        var row: View? = null
        try {
            waitFor {
                val list = activity.window.decorView.findViewById<RecyclerView>(listId)
                // Scrolls only when the adapter already holds the row, because
                // findViewHolderForAdapterPosition gives null for a row that has not been bound.
                // For example, position 3 needs itemCount of at least 4.
                if (list != null && (list.adapter?.itemCount ?: 0) > position) list.scrollToPosition(position)
                row = list?.findViewHolderForAdapterPosition(position)?.itemView
                row != null
            }
        } catch (e: AssertionError) {
            throw AssertionError("no row $position on the screen: ${texts(activity)}")
        }
        return row!!
    }

    /** The window of the last dialog fragment [activity] shows. */
    private fun dialogOf(activity: Activity): View {
        // Idling first lets pending fragment transactions commit, so a dialog that was just
        // requested appears in the fragment list.
        shadowOf(Looper.getMainLooper()).idle()
        // Takes the last DialogFragment in the manager, which is the most recently added one.
        // Asking before any dialog is added throws, so callers that poll wrap this call in
        // runCatching.
        val dialog = (activity as FragmentActivity).supportFragmentManager.fragments.last { it is DialogFragment } as DialogFragment
        // The fragment's dialog and its window must already exist, or the !! throws.
        return dialog.dialog!!.window!!.decorView
    }

    /** Runs the screen [from] opened for a result through [use], then hands its result back to [from]. */
    private fun forResult(from: Activity, use: (Activity) -> Unit) {
        // Reading nextStartedActivity consumes that intent, so the screen under test must have
        // launched it just before this call.
        val intent = shadowOf(app).nextStartedActivity
        val screen = start(intent)
        use(screen)
        // The result is read only after [use] returns, so [use] has to finish the screen or set
        // its result first. It is then delivered to [from] with the original intent, as
        // onActivityResult would get it.
        shadowOf(from).receiveResult(intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /** Types [text] into the comment input box that is up, and sends it. */
    private fun sendComment(text: String) {
        // The latest dialog is the comment input box that the previous click opened, and its first
        // shown EditText takes the text.
        val box = ShadowDialog.getLatestDialog().window!!.decorView
        shown(box, EditText::class.java).first().setText(text)
        clickText(box, "发送")
    }

    /** The fields of a form-encoded request. */
    private fun RecordedRequest.form(): Map<String, String> =
        body.clone().readUtf8().split('&').associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }

    /**
     * Covers feed tabs by permission, feed paging by pageno, and the search screen's handling of
     * empty and typed keywords.
     */
    @Test
    fun browseAndSearchTheBrandFeed() {
        answer("api/cms/v1/common/getTags", ok("""[{"id":5,"name":"新品"}]"""))
        // The searchKey branch comes first, so a search returns the note on any page. Pages 1 and
        // 2 give one item each and later pages give nothing, which ends the paging.
        answer("api/cms/v1/live_stream/a/get_show_all") { r ->
            when {
                !r.query("searchKey").isNullOrEmpty() -> ok("[${item(9, "image_text", "春季搭配笔记")}]")
                r.query("pageno") == "1" -> ok("[${item(1, "video", "春季新品视频")}]")
                r.query("pageno") == "2" -> ok("[${item(2, "image_text", "门店陈列笔记")}]")
                else -> ok("[]")
            }
        }
        // C01003 and C01001 under C01000. Compared with the live-only test, which has C01001 alone
        // and shows only 直播, this set also brings 成品中心.
        val main = mainScreenFor("""[{"code":"C01000","data":[{"code":"C01003","scope":1},{"code":"C01001","scope":1}]}]""")

        // finished content and lives by permission, no material centre; the feed pages through
        waitFor { texts(main).containsAll(listOf("成品中心", "直播", "全部", "新品", "春季新品视频", "门店陈列笔记")) }
        // 素材中心 must stay hidden, because no code in this permission set grants it.
        assertFalse(texts(main).contains("素材中心"))
        val feed = requestsTo("get_show_all")
        // distinct() keeps the order of first appearance, so the first two pages requested must be
        // "1" and then "2".
        assertEquals(listOf("1", "2"), feed.map { it.query("pageno") }.distinct().take(2))
        // With no tag picked, every feed request sends an empty attr_ids and a page size of 10.
        assertTrue(feed.all { it.query("attr_ids") == "" && it.query("pagesize") == "10" })

        // the search screen refuses an empty keyword and searches a typed one
        main.findViewById<View>(R.id.ivSearch).performClick()
        val search = followNextScreen() as SearchActivity
        // The feed request count before the empty search. An unchanged count after 300 ms shows
        // that the empty keyword sent nothing.
        val before = requestsTo("get_show_all").size
        search.findViewById<View>(R.id.tvSearch).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(before, requestsTo("get_show_all").size)
        search.findViewById<EditText>(R.id.etSearch).setText("春季")
        search.findViewById<View>(R.id.tvSearch).performClick()
        waitFor { texts(search).contains("春季搭配笔记") }
        // Only the last request that carries a keyword is checked, because the feed's paging
        // requests carry none.
        assertEquals("春季", requestsTo("get_show_all").last { !it.query("searchKey").isNullOrEmpty() }.query("searchKey"))
    }

    /**
     * Covers a user whose only permission is live. The search screen then queries the live list
     * instead of the feed.
     */
    @Test
    fun searchFromTheLiveTabOfALiveOnlyUser() {
        answer("api/cms/v1/common/getTags", ok("[]"))
        // Only the keyword 店长 finds a live.
        answer("api/cms/h5_v1/live_stream/getLiveStreams") { r ->
            if (r.query("searchKey") == "店长") ok("[${item(8, "live", "店长直播间")}]") else ok("[]")
        }
        // Only C01001, so the main screen has a single 直播 tab and no 成品中心.
        val main = mainScreenFor("""[{"code":"C01000","data":[{"code":"C01001","scope":1}]}]""")
        waitFor { texts(main).contains("直播") }
        assertFalse(texts(main).contains("成品中心"))
        // the 直播 tab, the only one, searches lives
        main.findViewById<View>(R.id.ivSearch).performClick()
        val search = followNextScreen() as SearchActivity
        search.findViewById<EditText>(R.id.etSearch).setText("店长")
        search.findViewById<View>(R.id.tvSearch).performClick()
        waitFor { texts(search).contains("店长直播间") }
        // No feed request with this keyword may have been made, which shows that the search went
        // to the live endpoint.
        assertTrue(requestsTo("get_show_all").none { it.query("searchKey") == "店长" })
    }

    /**
     * Covers taking a work down after confirmation, downloading a video before sharing it,
     * searching works by keyboard action, and recreating the screen while a share dialog is open.
     */
    @Test
    fun manageMyWorks() {
        // dropLast(1) removes the item's closing brace, so a url pointing at this server can be
        // added. The answer for media/31.mp4 further down serves that url.
        val video = item(31, "video", "我的新品视频").dropLast(1) + ""","url":"${server.url("/media/31.mp4")}"}"""
        answer("api/cms/v1/common/myWorks") { r ->
            when {
                // Only the video tab (type "2") has works, and only on its first page. Any other
                // tab or page gets an empty list.
                r.query("type") != "2" || r.query("pageNo") != "1" -> ok("[]")
                // Without a keyword, the list holds the published video 31 and video 32, whose
                // status 1 marks it as under review. With a keyword, it holds only 搜到的视频.
                r.query("searchKey").isNullOrEmpty() -> ok("[$video,${item(32, "video", "审核中的视频", 1)}]")
                else -> ok("[${item(33, "video", "搜到的视频")}]")
            }
        }
        // Row 3 of the user centre list is the one that opens MyWorksActivity here.
        answer("api/cms/v1/common/pass_off", ok("\"\""))
        val main = mainScreenFor("[]")

        // 我的 → row 作品
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        // Selecting the tab programmatically runs the same listener as a tap would.
        navigation.selectedItemId = R.id.navi_mine
        rowOf(main, R.id.usercenter_rv, 3).performClick()
        val works = followNextScreen() as MyWorksActivity
        waitFor { texts(works).containsAll(listOf("小视频", "笔记", "我的新品视频")) }
        assertEquals("审核中的视频", rowOf(works, R.id.recyclerView, 1).findViewById<TextView>(R.id.label).text.toString())
        // The first works request asks for 10 items per page.
        assertEquals("10", requestsTo("myWorks").first().query("pageSize"))

        // take the published work down, after confirming
        val list = works.window.decorView.findViewById<RecyclerView>(R.id.recyclerView)
        // The take-down button's id comes from the other R class named here.
        rowOf(works, R.id.recyclerView, 0).findViewById<View>(com.ixvalor.iotdata_durex.R.id.tvCancel).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Clicking the button only opens the confirmation, so nothing has reached pass_off yet.
        assertTrue(requestsTo("pass_off").isEmpty())
        click(works, "确定")
        waitFor { requestsTo("pass_off").isNotEmpty() }
        // The form sends type 2, the work's id 31 and status 50. The body is read once here.
        assertEquals("type=2&ids=31&status=50", requestsTo("pass_off")[0].body.readUtf8())
        // After the take-down, the same row's button reads 上架.
        waitFor { (list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(com.ixvalor.iotdata_durex.R.id.tvCancel)).text == "上架" }

        // sharing the video to Douyin first downloads it from its URL into the video folder
        answer("media/31.mp4", "video-31")
        answer("api/cms/v1/common/getShortUrl", ok("""{"shortUrl":"http://localhost/s/abc"}"""))
        answer("api/cms/v1/share/addTimes", ok("{}"))
        rowOf(works, R.id.recyclerView, 0).findViewById<View>(com.ixvalor.iotdata_durex.R.id.tvShare).performClick()
        // Sharing first asks for a short link, and the share sheet is a DialogFragment. The wait
        // needs both.
        waitFor { requestsTo("getShortUrl").isNotEmpty() && works.supportFragmentManager.fragments.any { it is DialogFragment } }
        dialogOf(works).findViewById<View>(R.id.tv_share_douyin).performClick()
        val folder = File(android.os.Environment.getExternalStorageDirectory(), "videoTmp")
        // The file has to turn up under videoTmp with exactly the served bytes before the test
        // continues.
        waitFor { folder.listFiles()?.any { it.name.endsWith(".mp4") && it.readText() == "video-31" } == true }
        // The share count records target_name "douyin".
        assertEquals("douyin", requestsTo("share/addTimes")[0].form()["target_name"])

        // search my works by keyword: one press, one first-page request to each tab's list
        val box = works.findViewById<EditText>(R.id.etSearch)
        box.setText("新品")
        // Drives the search the way a keyboard would, by whichever editor action the box declares.
        // This is why the test does not call onEditorAction directly.
        pressKeyboardAction(box)
        waitFor { texts(works).contains("搜到的视频") }
        val searches = requestsTo("myWorks").filter { it.query("searchKey") == "新品" }
        // One search sends exactly one first-page request for each of the two tabs, types "1" and
        // "2". Sorting makes the check independent of the order in which the two requests left.
        assertEquals(listOf("1:1", "2:1"), searches.map { "${it.query("type")}:${it.query("pageNo")}" }.sorted())

        // the screen made again (the phone turned) with the share dialog up comes back without it
        rowOf(works, R.id.recyclerView, 0).findViewById<View>(com.ixvalor.iotdata_durex.R.id.tvShare).performClick()
        // The second share has asked for its short link, so the dialog is on its way when the
        // screen is recreated.
        waitFor { requestsTo("getShortUrl").size == 2 }
        works.recreate()
        // There is no assertion after the recreate. The test only requires the recreate and the
        // drained looper to finish without an exception.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Presses the key that a phone's keyboard offers on [box]: the box's editor action, or Enter where it offers Enter. */
    private fun pressKeyboardAction(box: EditText) {
        // a phone's window has focus, so the Enter that an unconsumed action sends reaches the box
        Shadow.extract<ShadowViewRootImpl>(box.rootView.parent).callWindowFocusChanged(true)
        // Focus makes the box the target of the input connection's events.
        box.requestFocus()
        val info = EditorInfo()
        // onCreateInputConnection fills info.imeOptions, and a keyboard reads the action it offers
        // from there.
        val connection = box.onCreateInputConnection(info)!!
        // Masking keeps only the action bits. For example, IME_ACTION_SEARCH with other flags set
        // gives IME_ACTION_SEARCH.
        val action = info.imeOptions and EditorInfo.IME_MASK_ACTION
        // If the flag forbids an Enter action or there is no action, the keyboard shows a plain
        // Enter, so a down and up key pair is sent instead.
        if (info.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION != 0 || action == EditorInfo.IME_ACTION_NONE) {
            connection.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
            connection.sendKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        } else {
            connection.performEditorAction(action)
        }
        // Drains the main looper so that whatever the action or Enter started has been posted and
        // run.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Covers opening a feed video, counting the view, liking and unliking, three kinds of comment,
     * and the goods widget.
     */
    @Test
    fun watchAVideoAndInteract() {
        answer("api/cms/v1/common/getTags", ok("[]"))
        answer("api/cms/v1/live_stream/a/get_show_all") { r ->
            if (r.query("pageno") == "1") ok("[${item(1, "video", "春季新品视频")}]") else ok("[]")
        }
        answer("api/cms/h5_v1/common/addBrowserCnt", ok("\"\""))
        answer("api/cms/v1/zan/app/check", ok("false"))
        answer("api/cms/v1/zan/app/add_zan", ok("\"\""))
        answer("api/cms/v1/zan/app/cancel_zan", ok("\"\""))
        answer("api/cms/v1/topic/get_content_topic_info", ok("[]"))
        // One goods attachment, item 5. It supplies the widget count "1" and the goods list
        // checked at the end.
        answer("api/cms/v1/content/attaches/query", ok("""[{"attches_type":4,"attach_details":[{"goods_detail":{"item_id":5,"title":"春季新品T恤","price":"99"}}]}]"""))
        // Answered with a whole envelope rather than ok. Comment 51 by 李四 has two replies, of
        // which one is embedded.
        answer("api/cms/v1/video/1/comment/list", """{"errcode":0,"total":1,"data":[{"id":51,"username":"李四","content":"好看","reply_count":2,"replys":[{"id":61,"username":"王五","content":"同意"}]}]}""")
        // The suffix matches the reply list for comment 51 only. That list holds both replies, so
        // the thread screen shows 赵六's 想买.
        answer("comment/51/comment_list", """{"errcode":0,"data":[{"id":61,"username":"王五","content":"同意"},{"id":62,"username":"赵六","content":"想买"}]}""")
        answer("api/cms/v1/video/1/comment/add", """{"errcode":0}""")
        // Only C01003, so the feed shows the video item.
        val main = mainScreenFor("""[{"code":"C01000","data":[{"code":"C01003","scope":1}]}]""")

        // a feed item opens the video with its counts, and the view is counted
        rowOf(main, R.id.intro_rv, 0).performClick()
        val video = followNextScreen()
        waitFor { requestsTo("zan/app/check").isNotEmpty() && requestsTo("addBrowserCnt").isNotEmpty() }
        assertTrue(texts(video).containsAll(listOf("春季新品视频", "张三", "一号店")))
        // The view count is sent as a form with id=1.
        assertTrue(requestsTo("addBrowserCnt")[0].body.readUtf8().contains("id=1"))
        val praise = video.findViewById<TextView>(R.id.tvPraise)
        // The like count starts from the item's zan_count of 1.
        assertEquals("1", praise.text.toString())

        // like, then unlike
        praise.performClick()
        // Waiting for isEnabled as well means the next click lands only once the view accepts
        // clicks again.
        waitFor { praise.text.toString() == "2" && praise.isEnabled }
        assertEquals("object_type=video&object_id=1", requestsTo("add_zan")[0].body.readUtf8())
        praise.performClick()
        waitFor { praise.text.toString() == "1" && praise.isEnabled }
        assertEquals("object_type=video&object_id=1", requestsTo("cancel_zan")[0].body.readUtf8())

        // the comments: a new one, a reply to one, and a reply in its thread
        video.findViewById<View>(R.id.tvComment).performClick()
        // The comments open in a DialogFragment, so its window is searched instead of the
        // activity's.
        val comments = dialogOf(video)
        waitFor { texts(comments).containsAll(listOf("共1条评论", "好看", "王五 回复：同意", "共2条回复")) }
        // The dialog's own comment button starts a new top-level comment.
        comments.findViewById<View>(R.id.tvComment).performClick()
        sendComment("真不错")
        // Tapping comment 51's text starts a reply to it.
        clickText(comments, "好看")
        sendComment("我也觉得")
        // Tapping the reply count opens the thread screen for comment 51.
        clickText(comments, "共2条回复")
        val thread = followNextScreen()
        waitFor { texts(thread).containsAll(listOf("李四 回复", "好看", "王五", "赵六", "想买")) }
        clickText(thread, "想买")
        sendComment("哪里买")
        waitFor { requestsTo("comment/add").size == 3 }
        // Destructuring needs exactly three comment/add requests, in the order they were sent: the
        // new comment, the reply, and the reply in the thread.
        val (added, reply, threadReply) = requestsTo("comment/add").map { it.form() }
        assertEquals("真不错", added["content"])
        // A new top-level comment sends no top_comment_id.
        assertFalse(added.containsKey("top_comment_id"))
        // A reply to comment 51 itself names 51 as its top and 李四 as the user replied to, and
        // sends no reply_to.
        assertEquals(listOf("我也觉得", "51", "李四", null), listOf("content", "top_comment_id", "reply_to_username", "reply_to").map { reply[it] })
        // A reply inside the thread keeps 51 as its top, names 赵六, and sends reply_to 62, the id
        // of the reply it answers.
        assertEquals(listOf("哪里买", "51", "赵六", "62"), listOf("content", "top_comment_id", "reply_to_username", "reply_to").map { threadReply[it] })

        // the video's goods widget shows its goods
        assertEquals("1", video.findViewById<TextView>(R.id.tvWidgetNum).text.toString())
        video.findViewById<View>(R.id.ivWidget).performClick()
        waitFor { texts(video).contains("商品") }
        clickText(video, "商品")
        waitFor { texts(video).containsAll(listOf("全部宝贝（1）", "春季新品T恤")) }
    }

    /**
     * Covers short links and share counts for a video, a note with goods added, a watched live, a
     * live-room poster and a live recording.
     */
    @Test
    fun shareMyWork() {
        // The tab's type picks the item: "2" gives video 31, "3" gives recording 41, and any other
        // type gives note 32. Only first pages have items.
        answer("api/cms/v1/common/myWorks") { r ->
            when {
                r.query("pageNo") != "1" -> ok("[]")
                r.query("type") == "2" -> ok("[${item(31, "video", "我的新品视频")}]")
                r.query("type") == "3" -> ok("[${item(41, "live_stream", "春季直播录像")}]")
                else -> ok("[${item(32, "image_text", "我的春季笔记")}]")
            }
        }
        answer("api/cms/v1/common/getShortUrl", ok("""{"shortUrl":"http://localhost/s/abc"}"""))
        answer("api/cms/v1/share/addTimes", ok("{}"))
        // C01001 is in the set, as the live features further down need.
        val main = mainScreenFor("""[{"code":"C01000","data":[{"code":"C01001","scope":1}]}]""") // may go live
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navi_mine
        rowOf(main, R.id.usercenter_rv, 3).performClick()
        val works = followNextScreen() as MyWorksActivity
        waitFor { texts(works).contains("我的新品视频") }

        // share asks for the short link of the work's page, then offers the share targets
        rowOf(works, R.id.recyclerView, 0).findViewById<View>(com.ixvalor.iotdata_durex.R.id.tvShare).performClick()
        waitFor { requestsTo("getShortUrl").isNotEmpty() && works.supportFragmentManager.fragments.any { it is androidx.fragment.app.DialogFragment } }
        val longUrl = requestsTo("getShortUrl")[0].query("longUrl")!!
        // The long URL carries the work's id 31, the user 7 as both userid and puserid, and the
        // store 12 from the signed-in user.
        assertTrue(longUrl, longUrl.contains("VideoH5/html/video.html?id=31&userid=7&puserid=7&storeid=12"))
        // The share sheet that the wait above found.
        val dialog = works.supportFragmentManager.fragments.first { it is androidx.fragment.app.DialogFragment } as androidx.fragment.app.DialogFragment
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // copying the link puts the short link on the clipboard
        dialog.dialog!!.window!!.decorView.findViewById<View>(R.id.tv_share_url).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val clipboard = works.getSystemService(android.content.ClipboardManager::class.java)
        // The clipboard receives the short link that the server returned, not the long URL.
        assertEquals("http://localhost/s/abc", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // a note shared with the store's goods: they are added to the share, whose link and count carry its shareId
        answer("api/cms/v1/mall/onsale_list", """{"errcode":0,"data":[{"item_id":5,"title":"春季新品T恤","price":"99"}]}""")
        answer("api/coupon/employee_coupon/v1", ok("[]"))
        answer("api/cms/v1/share/addGoodsCoupons", ok("""{"shareId":88}"""))
        // Both paths are answered with "false" through ok, so the note screen's view count and
        // like check get a response.
        for (path in listOf("h5_v1/common/addBrowserCnt", "zan/app/check")) answer(path, ok("false"))
        for (path in listOf("topic/get_content_topic_info", "content/attaches/query")) answer(path, ok("[]"))
        // The second tab is the note list.
        shown(works.window.decorView, TabLayout::class.java).first().getTabAt(1)!!.select() // 笔记
        waitFor { texts(works).contains("我的春季笔记") }
        clickRow(works, "我的春季笔记")
        val note = followNextScreen()
        note.findViewById<View>(R.id.tvShare).performClick()
        clickText(dialogOf(note), "添加分享")
        // The goods screen returns its choice through a result, so the test picks an item,
        // confirms, and waits for the screen to finish before the result is handed back.
        forResult(note) { goods ->
            waitFor { texts(goods).contains("春季新品T恤") }
            clickText(goods, "春季新品T恤")
            clickText(goods, "确定")
            // Waiting for isFinishing makes sure the screen has set its result before forResult
            // reads it.
            waitFor { goods.isFinishing }
        }
        // The goods share sends objectId 32, type image_text, goods_id 5 and an empty coupons_id,
        // because no coupon was picked.
        assertEquals(listOf("32", "image_text", "5", ""), listOf("objectId", "objectType", "goods_id", "coupons_id").map { requestsTo("addGoodsCoupons")[0].form()[it] })
        // The note asks for a second short link after the goods are added.
        waitFor { requestsTo("getShortUrl").size == 2 }
        val noteUrl = requestsTo("getShortUrl").last().query("longUrl")!!
        // The new long URL belongs to note 32 and ends with the shareId 88 that addGoodsCoupons
        // returned.
        assertTrue(noteUrl, noteUrl.contains("image_text.html?id=32&") && noteUrl.endsWith("&shareId=88"))
        // runCatching treats the moments with no dialog, or a dialog without its window yet, as
        // not ready instead of a failure.
        waitFor { runCatching { texts(dialogOf(note)).contains("微信好友") }.getOrDefault(false) }
        clickText(dialogOf(note), "微信好友")
        waitFor { requestsTo("share/addTimes").any { it.form()["objectType"] == "image_text" } }
        val counted = requestsTo("share/addTimes").last().form()
        // The share count for a weixin target carries the note's id and type and the same shareId
        // 88.
        assertEquals(listOf("32", "image_text", "weixin", "88"), listOf("objectId", "objectType", "target_name", "shareId").map { counted[it] })

        // a live being watched: quick share, then copy link puts the live's short link on the clipboard
        answer("api/cms/v1/live_stream/uuid/u9", ok("""{"id":9,"uuid":"u9","userid":7,"title":"春季新品直播","storeName":"一号店","page_url":"http://localhost/live.html?id=9",
            "transfer_type":2,"rtmp_pull_list":[{"clarity":"高清","pull_url":"rtmp://localhost/live/9"}]}"""))
        // This replaces the earlier getShortUrl answer, so every shortening from now on returns
        // the live's link.
        answer("api/cms/v1/common/getShortUrl", ok("""{"shortUrl":"http://localhost/s/live"}"""))
        // IntroVideoListFragment opens a live item whose live_status is "1" so
        val live = start(Intent(app, WatchLiveActivity::class.java).putExtra("introInfo", """{"id":9,"uuid":"u9","type":"live_stream","live_status":"1"}"""))
        waitFor { requestsTo("live_stream/uuid/u9").isNotEmpty() }
        live.findViewById<View>(R.id.ivLiveShare).performClick()
        clickText(dialogOf(live), "快速分享")
        waitFor { runCatching { texts(dialogOf(live)).contains("复制链接") }.getOrDefault(false) }
        // the note's screen, still open behind, may shorten its own link meanwhile
        waitFor { requestsTo("getShortUrl").any { it.query("longUrl")!!.startsWith("http://localhost/live.html?id=9&groupid=") } }
        clickText(dialogOf(live), "复制链接")
        // The clipboard now holds the live's short link instead of the note's.
        assertEquals("http://localhost/s/live", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // my live room (我的 → 直播间 → 分享直播间 → 分享图片): the poster shows the room's title and the short link's QR code,
        // and sharing it draws the poster into a picture file
        answer("api/cms/v1/live_stream/user/ban_check", """{"is_baned":0}""")
        // Room r1 for live 9, titled 春季直播间, with an empty cover and empty head image.
        answer("api/cms/v1/tc_live_stream/myRoomInfo", ok("""{"room_id":"r1","room_title":"春季直播间","room_cover":"","uuid":"u9","live_stream_id":9,
            "last_stream_start_time":"","stream_time_sum":0,"sub_amount":"0","user_name":"张三","storeName":"一号店","head_image":""}"""))
        // Another replacement, so the room's poster and its copied link use this short link.
        answer("api/cms/v1/common/getShortUrl", ok("""{"shortUrl":"http://localhost/s/room"}"""))
        // Pops every pending started intent, so the next started screen the test sees is the one
        // the row click opens.
        while (shadowOf(app).nextStartedActivity != null) Unit
        // Row 2 of the user centre list is the one expected to open MyLiveRoomActivity.
        rowOf(main, R.id.usercenter_rv, 2).performClick()
        waitFor { nextIs(MyLiveRoomActivity::class.java) }
        val room = followNextScreen()
        waitFor { texts(room).contains("房间号r1") }
        clickRow(room, "分享直播间")
        waitFor { runCatching { texts(dialogOf(room)).contains("分享图片") }.getOrDefault(false) }
        // The room's long URL is built from page_url plus userid 7, uuid u9, storeid 12, groupid 3
        // and shareId 0.
        assertTrue(requestsTo("getShortUrl").last().query("longUrl")!!.endsWith("live.html?id=9&userid=7&uuid=u9&storeid=12&groupid=3&shareId=0"))
        clickText(dialogOf(room), "分享图片")
        val poster = dialogOf(room)
        val qrView = poster.findViewById<ImageView>(com.ixvalor.iotdata_durex.R.id.ivQRCode)
        // The QR code is drawn later, so the test waits until the image view has a drawable.
        waitFor { qrView.drawable != null }
        assertTrue(texts(poster).containsAll(listOf("春季直播间", "张三", "一号店")))
        val qr = (qrView.drawable as BitmapDrawable).bitmap
        // Copies the bitmap's ARGB pixels row by row into one array, which is the input
        // RGBLuminanceSource takes.
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        // ZXing binarises the pixels and decodes the QR code. The decoded text must equal the
        // room's short link exactly.
        assertEquals("http://localhost/s/room", QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels)))).text)
        // another picture takes the place of the one shown
        clickText(poster, "换一张")
        shadowOf(Looper.getMainLooper()).idle()
        // The poster's pictures are child fragments of the SharePicFragment that was added last.
        val pictures = (room as FragmentActivity).supportFragmentManager.fragments.last { it is SharePicFragment }.childFragmentManager.fragments
        // After 换一张 there is still exactly one picture, because the new one takes the old one's
        // place.
        assertEquals(1, pictures.size)
        clickText(poster, "微信好友")
        // Sharing the poster to 微信好友 writes a non-empty PNG into the external cache directory.
        waitFor { room.externalCacheDir!!.listFiles()!!.any { it.name.endsWith(".png") && it.length() > 0 } }

        // its recordings (直播录像): a recording's share asks for the short link of its replay page, and a share target counts the share
        clickRow(room, "直播录像")
        val records = followNextScreen()
        waitFor { texts(records).contains("春季直播录像") }
        rowOf(records, R.id.recycler, 0).findViewById<View>(R.id.tvShare).performClick()
        waitFor { runCatching { texts(dialogOf(records)).contains("微信好友") }.getOrDefault(false) }
        // A recording's replay link uses record_id 41, user_id 7 and groupid 3.
        assertTrue(requestsTo("getShortUrl").last().query("longUrl")!!.endsWith("livebackplay.html?record_id=41&user_id=7&groupid=3"))
        clickText(dialogOf(records), "微信好友")
        waitFor { requestsTo("share/addTimes").any { it.form()["objectId"] == "41" } }
        // The recording's share is counted as live_stream to weixin with shareId 0.
        assertEquals(listOf("live_stream", "weixin", "0"), listOf("objectType", "target_name", "shareId").map { requestsTo("share/addTimes").last().form()[it] })
    }

    /**
     * Covers the editor's checks, publishing a note with a cover, an image, a paragraph, widgets,
     * a tag, a topic and store-only visibility, and then editing an existing video.
     */
    @Test
    fun publishOrEditOwnContent() {
        answer("api/cms/v1/common/getTags", ok("""[{"id":5,"name":"新品"}]"""))
        answer("api/cms/v1/live_stream/a/get_show_all", ok("[]"))
        // The policy's host is the mock server's root without its trailing slash. With dir
        // content/cover.png, the uploaded file's address becomes server.url("/content/cover.png").
        answer("api/oss/v2/upload/policy", """{"accessid":"a1","policy":"p1","signature":"s1","host":"${server.url("/").toString().trimEnd('/')}","dir":"content/cover.png"}""")
        answer("/", "{}") // the OSS form upload, posted to the host's root
        // The created note's id 41 comes back as content_id in the widget request.
        answer("api/cms/v1/image_text/create", """{"errcode":0,"data":41}""")
        answer("api/cms/v1/topic/get_topics", ok("""[{"id":8,"name":"#春季上新#"}]"""))
        answer("api/cms/v1/content/attaches/add", ok("\"\""))
        // With F0003 added to C01003, the test expects btnPublish to be shown.
        val main = mainScreenFor("""[{"code":"C01000","data":[{"code":"C01003","scope":1},{"code":"F0003","scope":1}]}]""")

        // 成品中心's publish button opens the editor; no title, then a video without its file, are refused
        waitFor { main.findViewById<View>(R.id.btnPublish)?.isShown == true }
        main.findViewById<View>(R.id.btnPublish).performClick()
        val upload = followNextScreen() as UploadActivity
        // The first press has no title, so the title check answers first. The second press has a
        // title but no video file, because the editor starts on video.
        val publish = upload.findViewById<View>(R.id.tvRight)
        publish.performClick()
        // The expected toast text begins with a space.
        assertEquals(" 请输入标题", ShadowToast.getTextOfLatestToast())
        upload.findViewById<EditText>(R.id.etTitle).setText("春季新品笔记")
        publish.performClick()
        assertEquals("请选择上传的视频", ShadowToast.getTextOfLatestToast())

        // an image-text: a picked cover goes up to OSS, a paragraph, a widget, a tag, a topic, seen by the store only
        clickText(upload, "图文")
        // A 64-byte file holding the bytes 0 to 63, used as the picked cover and as the picked
        // body image.
        val cover = File(app.filesDir, "cover.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        upload.findViewById<View>(R.id.ivCover).performClick()
        // Hands the picker's result straight to the editor, using the intent the cover click
        // started.
        shadowOf(upload).receiveResult(shadowOf(app).nextStartedActivity, ImagePicker.RESULT_CODE_ITEMS,
            Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, arrayListOf(ImageItem().apply { path = cover.path })))
        // The cover upload is done once the editor shows 上传成功.
        waitFor { lastToast() == "上传成功" }
        // a picked image goes up to OSS too, and the body shows it by its OSS address
        upload.findViewById<View>(R.id.ivAddImage).performClick()
        shadowOf(upload).receiveResult(shadowOf(app).nextStartedActivity, ImagePicker.RESULT_CODE_ITEMS,
            Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, arrayListOf(ImageItem().apply { path = cover.path })))
        // The body image has been added once the image list holds one item.
        waitFor { upload.findViewById<RecyclerView>(R.id.imageRecyclerView).adapter!!.itemCount == 1 }
        upload.findViewById<View>(R.id.ivAddText).performClick()
        val paragraph = dialogOf(upload)
        paragraph.findViewById<EditText>(R.id.etContent).setText("春季上新")
        // Confirming the dialog adds the paragraph 春季上新 after the image.
        paragraph.findViewById<View>(R.id.tvConfirm).performClick()
        upload.findViewById<View>(R.id.tvWidgets).performClick()
        // The account list is empty for the keyword 二号 and holds one account for any other
        // keyword.
        answer("api/media/douyin/accts") { r -> ok(if (r.query("nick_name") == "二号") "[]" else """[{"id":21,"nickname":"一号店抖音","avatar":""}]""") }
        // The coupon list is answered with null through ok.
        answer("api/coupon/employee_coupon/v1", ok("null"))
        forResult(upload) { widgets ->
            // the Douyin account list searches from the keyboard's search key
            clickRow(widgets, "关注抖音号")
            val douyin = followNextScreen()
            waitFor { texts(douyin).contains("一号店抖音") }
            // The account screen's title bar is 40 dp high, in pixels as CommonUtils.dp2px gives
            // them.
            assertEquals(CommonUtils.dp2px(40f), douyin.findViewById<View>(R.id.titlebar).height)
            val box = douyin.findViewById<EditText>(com.ixvalor.iotdata_durex.R.id.search_layout)
            box.setText("二号")
            // Here the search action is sent straight to the box, not through pressKeyboardAction.
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            waitFor { requestsTo("douyin/accts").any { it.query("nick_name") == "二号" } }
            // a coupon list the server answers with nothing stops its spinner
            clickRow(widgets, "优惠券")
            val coupons = followNextScreen().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout)
            // The spinner has to stop after the empty coupon answer.
            waitFor { requestsTo("employee_coupon/v1").isNotEmpty() && !coupons.isRefreshing }
            clickRow(widgets, "注册会员")
            // 完成 closes the widget screen with the chosen widgets as its result.
            clickText(widgets, "完成")
        }
        upload.findViewById<View>(R.id.tvTags).performClick()
        forResult(upload) { tags ->
            waitFor { texts(tags).contains("新品") }
            clickText(tags, "新品")
            clickText(tags, "确定")
        }
        upload.findViewById<View>(R.id.tvTalk).performClick()
        forResult(upload) { talk ->
            waitFor { texts(talk).contains("#春季上新#") }
            clickText(talk, "#春季上新#")
        }
        upload.findViewById<View>(R.id.tvPermission).performClick()
        forResult(upload) { who ->
            clickText(who, "仅门店内的人可见")
            // Pressing back is what returns the chosen visibility to the editor.
            who.onBackPressed()
        }
        publish.performClick()
        waitFor { requestsTo("image_text/create").isNotEmpty() }
        // The create request's form, in the order asserted below.
        val sent = requestsTo("image_text/create")[0].form()
        val image = server.url("/content/cover.png").toString()
        // The content is the image's paragraph followed by the text paragraph. The cover is the
        // same OSS address. attrIds 5 is the tag, visible_type "2" goes with 仅门店内的人可见, store_id is
        // 12, and topic_ids 8 is the topic.
        assertEquals(listOf("春季新品笔记", "<p><img src=\"$image\"/></p><p>春季上新</p>", image, "5", "2", "12", "8"),
            listOf("title", "content", "cover", "attrIds", "visible_type", "store_id", "topic_ids").map { sent[it] })
        waitFor { upload.isFinishing }
        // The widgets are sent as a JSON body, not as a form.
        val widget = org.json.JSONObject(requestsTo("content/attaches/add")[0].body.readUtf8())
        // content_id 41 is the new note's id, content_type is 1, and the first attachment's
        // attches_type is 5.
        assertEquals(listOf(41, 1, 5), listOf(widget.getInt("content_id"), widget.getInt("content_type"), widget.getJSONArray("attaches").getJSONObject(0).getInt("attches_type")))

        // 我的 → 作品 → 编辑 loads my video into the editor, and the edit carries the change
        answer("api/cms/v1/common/myWorks") { r -> if (r.query("type") == "2" && r.query("pageNo") == "1") ok("[${item(31, "video", "我的新品视频")}]") else ok("[]") }
        // The detail has tag 5, visible_type 3 and topic 8. The editor must show them as 新品, 仅自己可见
        // and 春季.
        answer("api/cms/v1/common/myWorkDetail", ok("""{"id":31,"type":"video","title":"我的新品视频","url":"http://localhost/v.mp4","cover":"",
            "tags":[{"id":5,"name":"新品"}],"visible_type":3,"transfer_type":1,"mini_visible_type":1,"topics":[{"id":8,"name":"春季"}]}"""))
        answer("api/cms/v1/content/attaches/query", ok("[]"))
        answer("api/cms/v1/common/editMyWork", ok("\"\""))
        answer("api/cms/v1/content/attaches/edit", ok("\"\""))
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navi_mine
        rowOf(main, R.id.usercenter_rv, 3).performClick()
        val works = followNextScreen()
        // Each row's tvModify opens the editor for that work.
        rowOf(works, R.id.recyclerView, 0).findViewById<View>(R.id.tvModify).performClick()
        val edit = followNextScreen() as UploadActivity
        waitFor { edit.findViewById<EditText>(R.id.etTitle).text.toString() == "我的新品视频" }
        assertTrue(texts(edit).containsAll(listOf("编辑内容", "新品", "仅自己可见", "春季")))
        edit.findViewById<EditText>(R.id.etTitle).setText("春季新品视频")
        edit.findViewById<View>(R.id.tvRight).performClick()
        // The wait is on the widget edit, and the editMyWork request is read after it.
        waitFor { requestsTo("content/attaches/edit").isNotEmpty() }
        val edited = requestsTo("editMyWork")[0].form()
        // Only the title changes. Type 2, id 31, the url, tag 5, visibility 3 and topic 8 are sent
        // back as the detail gave them.
        assertEquals(listOf("2", "31", "春季新品视频", "http://localhost/v.mp4", "5", "3", "8"),
            listOf("type", "id", "title", "url", "attrIds", "visible_type", "topic_ids").map { edited[it] })
    }
}
