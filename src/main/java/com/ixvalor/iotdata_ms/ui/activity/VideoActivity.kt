/*
 * Shows a single video post whose IntroInfo arrives as JSON in the launching intent. The video
 * plays on a loop, and around it the screen shows praise, comment and share counts, a praise
 * toggle, a comment sheet, share dialogs and a TikTok share path, plus topic and attachment
 * popups. initContent must run first because it sets the lateinit videoInfo that every other
 * method reads; it fills the views, builds shareUrl and starts the async requests for praise
 * status, topic, widgets and the browse count. The callbacks then update shared state: praiseNum
 * and isPraise through changePraise and getPraiseStatus, attaches through getWidget (read later by
 * showWidget), and shortUrl through getShortUrl. Praise and share changes are also posted as
 * ContentChangeEvent on EventBus, carrying the tag and pos the screen was opened with.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory
import com.bytedance.sdk.open.aweme.api.TiktokOpenApi
import com.bytedance.sdk.open.aweme.base.TikTokMediaContent
import com.bytedance.sdk.open.aweme.base.TikTokVideoObject
import com.bytedance.sdk.open.aweme.share.Share
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.CommonData
import com.ixvalor.iotdata_ms.pojo.ContentAttach
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.pojo.IntroInfo
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.pojo.WidgetSub
import com.ixvalor.iotdata_ms.pojo.ZanStatusData
import com.ixvalor.iotdata_ms.pojo.event.ContentChangeEvent
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.CommonDialog
import com.ixvalor.iotdata_ms.ui.dialog.TicketsCenterPopup
import com.ixvalor.iotdata_ms.ui.dialog.widget.AccountBottomPopup
import com.ixvalor.iotdata_ms.ui.dialog.widget.ActBottomPopup
import com.ixvalor.iotdata_ms.ui.dialog.widget.GoodsWidgetBottomPopup
import com.ixvalor.iotdata_ms.ui.dialog.widget.StoreBottomPopup
import com.ixvalor.iotdata_ms.ui.dialog.widget.SubBottomPopup
import com.ixvalor.iotdata_ms.ui.dialog.widget.TicketWidgetBottomPopup
import com.ixvalor.iotdata_ms.ui.fragment.CommentListFragment
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.DownloadUtil
import com.ixvalor.iotdata_ms.utils.click
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import java.io.File
import kotlinx.android.synthetic.main.activity_video.*
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class VideoActivity : BaseActivity() {
    override val contentViewLayout get() = R.layout.activity_video
    /**
     * Read from the intent extras. This class uses them only to echo them back in
     * ContentChangeEvent and in the comment sheet arguments.
     */
    private var tag: String? = null
    private var pos: Int = 0
    /**
     * Starts from zan_count and moves by exactly one on each successful praise or cancel response,
     * so the label never reloads the count from the server.
     */
    private var praiseNum: Int = 0
    private var commentNum: Int = 0
    /**
     * Decides which request the praise button sends. It is set from getPraiseStatus at start and
     * flipped only after a successful changePraise.
     */
    private var isPraise: Boolean = false
    lateinit var videoInfo: IntroInfo
    /**
     * Built once in initContent without a shareId. showShareDialog and onActivityResult append
     * "&shareId=" plus shareId to it each time a link is needed.
     */
    var shareUrl: String = ""
    /**
     * Stays "0" until onActivityResult receives a shareId, and is also sent as the share id in
     * addShareNum.
     */
    var shareId = "0"
    /**
     * Holds either the shortened link or, if shortening failed or returned nothing, the full link
     * passed to getShortUrl.
     */
    var shortUrl: String = ""
    var shareContent: String = ""
    private var topicName: String = ""
    /**
     * Filled by getWidget and searched by attches_type in showWidget; it is never cleared except
     * when replaced by a non-empty result.
     */
    val attaches = ArrayList<ContentAttach>()

    override fun initContent() {
        // Must come first: videoInfo is lateinit, and every later step and callback reads it.
        videoInfo = Gson().fromJson(intent.getStringExtra("introInfo"), IntroInfo::class.java)
        tag = intent.getStringExtra("tag")
        pos = intent.getIntExtra("pos", 0)
        // Lets a long title scroll inside tvContent instead of being cut off.
        tvContent.movementMethod = ScrollingMovementMethod()
        tvBack.setOnClickListener {
            onBackPressed()
        }
        praiseNum = videoInfo.zan_count
        commentNum = videoInfo.comment_count
        tvComment.text = commentNum.toString()
        tvPraise.text = praiseNum.toString()
        tvShare.text = videoInfo.share_count.toString()
        tvUserName.text = videoInfo.username
        tvStore.text = videoInfo.storeName
        tvContent.text = videoInfo.title
        if (!TextUtils.isEmpty(videoInfo.head_image)) {
            Glide.with(this).load(videoInfo.head_image).into(ivAuthorLogo)
        }
        // The fallback runs after tvStore.text was already set, so it only reaches shareContent.
        // For example, an empty storeName with title "T" gives shareContent "【" + brandName + "】T"
        // while tvStore stays blank.
        if (TextUtils.isEmpty(videoInfo.storeName)) {
            videoInfo.storeName = Constants.brandName
        }
        shareContent = "【" + videoInfo.storeName + "】" + videoInfo.title
        videoPlayer.setThumb(this, videoInfo.cover)
        // Warms Glide's disk cache with a 500x500 copy of the cover; preload draws nothing itself.
        Glide.with(this).load(videoInfo.cover)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .preload(500, 500)
        // Carries the post id, viewer id, author id, store id and group id as query parameters.
        // shareId is deliberately left out here and appended later.
        shareUrl = Constants.BASEURL + "api/cms_api/static/VideoH5/html/video.html?id=${videoInfo.id}&type=video&userid=${Constants.user.id}&puserid=${videoInfo.userid}&storeid=${Constants.user.current_user_store_role.store_id}&groupid=${Constants.user.group_id}"
        tvShare.setOnClickListener {
            // Sharing is open to the author of the post, or to anyone when transfer_type is
            // non-zero. For example, with viewer id 7, author "9" and transfer_type 0, the user
            // only gets the toast.
            if (Constants.user.id == videoInfo.userid.toInt() || videoInfo.transfer_type != 0) {
                showShareDialog1()
            } else {
                T.show(this, "该内容不可被转发", 2)
            }
        }
        initVideo()
        tvPraise.setOnClickListener {
            // The button stays disabled until the request's success or failure callback re-enables
            // it, so rapid taps cannot send overlapping praise and cancel requests.
            it.isEnabled = false
            if (isPraise) {
                changePraise(2)
            } else {
                changePraise(1)
            }
        }
        // tvComment and tvSendMsg open the same comment sheet with identical arguments.
        tvComment.setOnClickListener {
            val args = Bundle()
            args.putString("type", "video")
            args.putInt("videoId", videoInfo.id.toInt())
            args.putString("token", Constants.token)
            args.putString("tag", tag)
            args.putInt("pos", pos)
            CommentListFragment.init(args).show(supportFragmentManager, "comment")
        }
        initShare()
        getPraiseStatus()
        tvSendMsg.setOnClickListener {
            val args = Bundle()
            args.putString("type", "video")
            args.putInt("videoId", videoInfo.id.toInt())
            args.putString("token", Constants.token)
            args.putString("tag", tag)
            args.putInt("pos", pos)
            CommentListFragment.init(args).show(supportFragmentManager, "comment")
        }
        // The coupon icon is only made visible here, when item_coupon is non-empty; otherwise it
        // keeps the visibility set by the layout.
        if (!TextUtils.isEmpty(videoInfo.item_coupon)) {
            ivTickets.visibility = View.VISIBLE
        }
        ivTickets.setOnClickListener {
            XPopup.Builder(this).asCustom(
                TicketsCenterPopup(
                    this,
                    videoInfo.id.toInt(),
                    "video"
                )
            ).show()
        }
        // Counts one view each time the activity is created. The result is only passed to
        // InitContentCallback, which discards it.
        HwsjApi.addBrowserCnt(videoInfo.id.toInt(), "video", InitContentCallback())

        // Both calls run asynchronously. Until getTopic succeeds, topicName is "", so an early tap
        // on tvTopic searches with an empty topic.
        getTopic()
        getWidget()
        tvTopic.click {
            SearchActivity.start(this, 0, topicName)
        }
        ivWidget.click(ShowAttachesListener(this))
    }

    override fun initView() {
        // Lets the layout extend under the status bar. SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only exists
        // from API 23 (M), so older devices get only the two layout flags.
        window.decorView.systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * A type of 1 praises and any other value cancels. Each branch builds its own Retrofit client
     * and re-enables tvPraise on both success and failure. The counter, icon and EventBus event
     * change only when the response body is non-null, so an error response leaves the screen
     * unchanged.
     */
    private fun changePraise(type: Int) {
        if (type == 1) {
            val retrofit = Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.getOkHttpClientWithLog())//设置使用ok3
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            val service = retrofit.create(ApiService::class.java)
            service.getVideoPraise("video", videoInfo.id.toInt()).enqueue(object : Callback<CommonData> {
                override fun onFailure(call: Call<CommonData>, t: Throwable) {
                    tvPraise.isEnabled = true
                }

                override fun onResponse(call: Call<CommonData>, response: Response<CommonData>) {
                    tvPraise.isEnabled = true
                    // Called for every response, including error codes, before the body is
                    // examined.
                    CommonUtils.checkHttpResponse(
                        response.code(),
                        this@VideoActivity,
                        response.errorBody()
                    )
                    val data = response.body()
                    if (data != null) {
                        // For example, zan_count 5 becomes 6 with the dz02 icon. A later cancel
                        // brings it back to 5 with the dz icon, and the event's last argument
                        // mirrors the +1 or -1.
                        praiseNum += 1
                        EventBus.getDefault().post(ContentChangeEvent(tag!!, pos, 3, 1))
                        isPraise = true
                        tvPraise.text = """$praiseNum"""
                        tvPraise.setCompoundDrawablesWithIntrinsicBounds(
                            null, resources.getDrawable(R.mipmap.dz02), null, null
                        )
                    }
                }
            })
        } else {
            val retrofit = Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.getOkHttpClientWithLog())//设置使用ok3
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            val service = retrofit.create(ApiService::class.java)
            service.getVideoCancelPraise("video", videoInfo.id.toInt()).enqueue(object : Callback<CommonData> {
                override fun onFailure(call: Call<CommonData>, t: Throwable) {
                    tvPraise.isEnabled = true
                }

                override fun onResponse(call: Call<CommonData>, response: Response<CommonData>) {
                    // Unlike the praise branch, the check runs before the button is re-enabled.
                    // Either way, tvPraise is enabled again before the body is inspected.
                    CommonUtils.checkHttpResponse(
                        response.code(),
                        this@VideoActivity,
                        response.errorBody()
                    )
                    val data = response.body()
                    tvPraise.isEnabled = true
                    if (data != null) {
                        praiseNum -= 1
                        EventBus.getDefault().post(ContentChangeEvent(tag!!, pos, 3, -1))
                        tvPraise.text = """$praiseNum"""
                        isPraise = false
                        tvPraise.setCompoundDrawablesWithIntrinsicBounds(
                            null, resources.getDrawable(R.mipmap.dz), null, null
                        )
                    }
                }
            })
        }
    }

    /**
     * Only sets isPraise and the icon, never praiseNum. A network failure, a null body or isData
     * false all leave the "not praised" state with the dz icon.
     */
    private fun getPraiseStatus() {
        val retrofit = Retrofit.Builder()
            .baseUrl(Constants.BASEURL)
            .client(CommonUtils.getOkHttpClientWithLog())//设置使用ok3
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val service = retrofit.create(ApiService::class.java)
        service.getVideoPraiseStatus("video", videoInfo.id.toInt()).enqueue(object : Callback<ZanStatusData> {
            override fun onFailure(call: Call<ZanStatusData>, t: Throwable) {
                isPraise = false
                tvPraise.setCompoundDrawablesWithIntrinsicBounds(
                    null, resources.getDrawable(R.mipmap.dz), null, null
                )
            }

            override fun onResponse(
                call: Call<ZanStatusData>,
                response: Response<ZanStatusData>
            ) {
                CommonUtils.checkHttpResponse(
                    response.code(),
                    this@VideoActivity,
                    response.errorBody()
                )
                val data = response.body()
                if (data != null) {
                    if (data.isData) {
                        isPraise = true
                        tvPraise.setCompoundDrawablesWithIntrinsicBounds(
                            null, resources.getDrawable(R.mipmap.dz02), null, null
                        )
                    } else {
                        isPraise = false
                        tvPraise.setCompoundDrawablesWithIntrinsicBounds(
                            null, resources.getDrawable(R.mipmap.dz), null, null
                        )
                    }
                } else {
                    isPraise = false
                    tvPraise.setCompoundDrawablesWithIntrinsicBounds(
                        null, resources.getDrawable(R.mipmap.dz), null, null
                    )
                }
            }
        })
    }

    /**
     * Opens the first-level share sheet as a bottom dialog with a 0.3 dim. Its contents are wired
     * by VideoShareConvertListener, which receives this activity.
     */
    private fun showShareDialog1() {
        CommonDialog.newInstance()
            .setLayoutId(R.layout.dialog_video_share)
            .setConvertListener(VideoShareConvertListener(this))
            .setDimAmout(0.3f)
            .setShowBottom(true)
            .setAnimStyle(R.style.dialogEnterExitAnimation)
            .show(supportFragmentManager)
    }

    /**
     * Builds the full link at call time. With the default shareId the link ends in "&shareId=0".
     * isAdd is passed unchanged to ShareConvertListener, and the only caller here passes false.
     */
    private fun showShareDialog(isAdd: Boolean) {
        val url = shareUrl + "&shareId=" + shareId
        CommonDialog.newInstance()
            .setLayoutId(R.layout.dialog_share)
            .setConvertListener(ShareConvertListener(this, isAdd, url))
            .setDimAmout(0.3f)
            .setShowBottom(true)
            .setAnimStyle(R.style.dialogEnterExitAnimation)
            .show(supportFragmentManager)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the pair request 1000 and result 1001 is handled. A missing shareId extra falls
        // back to "0", and the short-link request then opens the share dialog itself.
        if (requestCode == 1000 && resultCode == 1001) {
            shareId = data!!.extras?.getString("shareId") ?: "0"
            getShortUrl(shareUrl + "&shareId=" + shareId)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Posts the share event straight away, before the server call made through HwsjApi.addShare
     * has answered. target names the channel, such as "douyin" from shareToDouyin.
     */
    fun addShareNum(target: String) {
        EventBus.getDefault().post(ContentChangeEvent(tag!!, pos, 1, 1))
        HwsjApi.addShare("video", videoInfo.id.toInt(), target, shareId, ShareCountCallback())
    }

    private fun initVideo() {
        // These settings go to the process-wide player factory and the GSYVideoManager singleton,
        // replacing its option list with one entry that turns on accurate seeking.
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT)
        val videoOptionModel =
            VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1)
        val list = ArrayList<VideoOptionModel>()
        list.add(videoOptionModel)
        GSYVideoManager.instance().optionModelList = list
        videoPlayer.setProgressVisible(true)
        // Playback starts as soon as the activity is set up and restarts at the end because
        // looping is on.
        videoPlayer.setUp(videoInfo.url, true, "")
        videoPlayer.setLooping(true)
        videoPlayer.startPlayLogic()
    }

    /**
     * Shows a progress dialog in onStart and hides it on both paths. The error path also falls
     * back to the full url, so the share dialog always opens.
     */
    fun getShortUrl(url: String) {
        HwsjApi.getShortUrl(url, object : RequestCallBack<SimpleData>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun onError(exception: Throwable) {
                shortUrl = url
                hideProgressDialog()
                showShareDialog(false)
            }

            override fun onSuccess(entity: SimpleData?, message: String) {
                hideProgressDialog()
                // A null entity falls back to the full link. The dialog opens either way.
                if (entity != null) {
                    shortUrl = entity.shortUrl
                } else {
                    shortUrl = url
                }
                showShareDialog(false)
            }
        })
    }

    /**
     * Counts the share before the download starts, so a failed download still counts as a share.
     * Each call writes a new file named from the current milliseconds under the external storage's
     * videoTmp folder.
     */
    fun shareToDouyin() {
        showProgressDialogWithTips("视频下载中...")
        addShareNum("douyin")
        val fileName = System.currentTimeMillis().toString() + ".mp4"
        val path =
            Environment.getExternalStorageDirectory().path + File.separator + "videoTmp"
        val downloadUtil = DownloadUtil.get()
        downloadUtil.download(videoInfo.url, path, fileName, object : DownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess(file: File) {
                hideProgressDialog()
                // The download succeeded, so the local file path becomes the only entry in the
                // video list of a TikTok Share.Request, which is then handed to the open API.
                val openApi: TiktokOpenApi = TikTokOpenApiFactory.create(this@VideoActivity, 1)
                //初始化一个Share Request
                val request = Share.Request()
                val arrayList: ArrayList<String> = ArrayList()
                arrayList.add(file.path)
//实例化一个TikTokVideoObject对象，该类为一个用于承担视频的媒体类型的对象，用于初始化TikTokMediaContent对象
                val videoObject: TikTokVideoObject = TikTokVideoObject()
                videoObject.mVideoPaths = arrayList
//实例化一个TikTokMediaContent对象
                val  mediaContent: TikTokMediaContent = TikTokMediaContent()
//TikTokMediaContent对象中的视频对象 = TikTokVideoObject对象（视频列表）
                mediaContent.mMediaObject = videoObject
//将TikTokMediaContent 对象赋值为 分享请求中的分享数据
                request.mMediaContent = mediaContent
//分享请求发起
                openApi.share(request)
            }

            // Progress updates are ignored; only the "downloading" tips dialog is shown until
            // success or failure.
            override fun onDownloading(progress: Int) {

            }

            override fun onDownloadFailed(e: Exception) {
                T.show(
                    this@VideoActivity,
                    "视频下载失败，请重试",
                    3
                )
                hideProgressDialog()
            }
        })
    }

    /**
     * Shows only the first topic returned and keeps its name for the tvTopic search. A null or
     * empty list hides the label, and an error leaves it as the layout set it.
     */
    fun getTopic() {
        HwsjApi.getContentTopics(videoInfo.id, "video", object : RequestCallBack<List<IdName>>() {
            override fun onError(exception: Throwable) {

            }

            override fun onSuccess(entity: List<IdName>?, message: String) {
                if (!entity.isNullOrEmpty()) {
                    tvTopic.visibility = View.VISIBLE
                    tvTopic.text = entity[0].name
                    topicName = entity[0].name
                } else {
                    tvTopic.visibility = View.GONE
                }
            }
        })
    }

    /**
     * attaches and the count label are replaced only when the result is non-empty. An empty result
     * or an error keeps whatever was there before.
     */
    fun getWidget() {
        HwsjApi.getContentWidgets(videoInfo.id, "2", object : RequestCallBack<List<ContentAttach>>() {
            override fun onError(exception: Throwable) {

            }

            override fun onSuccess(entity: List<ContentAttach>?, message: String) {
                if (!entity.isNullOrEmpty()) {
                    attaches.clear()
                    attaches.addAll(entity)
                    tvWidgetNum.text = attaches.size.toString()
                }
            }
        })
    }

    /**
     * Maps a popup type to attches_type as type + 1 for the types handled (0 to 3 and 6 to 8); any
     * other type does nothing. Each branch uses the first matching attachment, so that type must
     * be present in attaches. For example, type 6 finds attches_type 7 and turns each detail's
     * attach_name into IdName(0, name).
     */
    fun showWidget(type: Int) {
        when (type) {
            0 -> {
                val wxWidget = attaches.filter { it.attches_type == 1 }
                // Uses only the first detail of the first matching attachment. The account label
                // depends on account_type being 1.
                wxWidget[0].attach_details[0].wx_open_info.apply {
                    XPopup.Builder(this@VideoActivity).asCustom(
                        AccountBottomPopup(this@VideoActivity, 1,
                            name, logo,
                            if (account_type == 1) "订阅号" else "服务号")
                    ).show()
                }
            }
            1 -> {
                val dyWidget = attaches.filter { it.attches_type == 2 }
                // The label depends only on whether account_role is non-empty.
                dyWidget[0].attach_details[0].dy_info.apply {
                    XPopup.Builder(this@VideoActivity).asCustom(
                        AccountBottomPopup(this@VideoActivity, 2,
                            nickname, avatar,
                            if (account_role.isNotEmpty()) "企业号" else "个人号")
                    ).show()
                }
            }
            2 -> {
                val ticketWidget = attaches.filter { it.attches_type == 3 }
                // Unlike the account branches, every detail of the first matching attachment
                // becomes an item in the popup.
                XPopup.Builder(this@VideoActivity).asCustom(
                    TicketWidgetBottomPopup(
                        this@VideoActivity, ArrayList(ticketWidget[0].attach_details.map { it.coupon_info })
                    )
                ).show()
            }
            3 -> {
                val goodsWidget = attaches.filter { it.attches_type == 4 }
                XPopup.Builder(this@VideoActivity).asCustom(
                    GoodsWidgetBottomPopup(
                        this@VideoActivity, ArrayList(goodsWidget[0].attach_details.map { it.goods_detail })
                    )
                ).show()
            }
            6 -> {
                val actWidget = attaches.filter { it.attches_type == 7 }
                XPopup.Builder(this@VideoActivity).asCustom(
                    ActBottomPopup(
                        this@VideoActivity, ArrayList(actWidget[0].attach_details.map { IdName(0, it.attach_name) })
                    )
                ).show()
            }
            7 -> {
                val subWidget = attaches.filter { it.attches_type == 8 }
                XPopup.Builder(this@VideoActivity).asCustom(
                    SubBottomPopup(
                        this@VideoActivity,
                        ArrayList(
                            subWidget[0].attach_details.map {
                                // Each subscription item carries the name, image and reservation
                                // start and end times of its detail.
                                WidgetSub(it.attach_name, it.attach_img, it.reservation_start_time, it.reservation_end_time)
                            }
                        )
                    )
                ).show()
            }
            8 -> {
                val storeWidget = attaches.filter { it.attches_type == 9 }
                XPopup.Builder(this@VideoActivity).asCustom(
                    StoreBottomPopup(this@VideoActivity, ArrayList(storeWidget[0].attach_details.map { it.store_info }))
                ).show()
            }
        }
    }

    /**
     * Releases every video held by the shared GSYVideoManager, not only this screen's player.
     */
    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }

    /**
     * Pausing and resuming go through the shared manager, so playback follows the activity's
     * foreground state.
     */
    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }
}
