/*
 * Shows a viewer's live stream together with its chat room, goods and share actions. initContent
 * reads an IntroInfo from the intent, wires the buttons and calls getLiveInfo. When that request
 * returns, the LiveInfo is stored in liveInfo, which most later handlers read with !!. The same
 * callback then starts the IJK player, joins the MSLiveRoom and checks whether the room has
 * already ended. Incoming custom messages are routed by their cmd string in onRecvRoomCustomMsg,
 * outgoing ones go through sendLiveMessage, and onDestroy leaves the room and releases the
 * players.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ListView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.im.AudienceInfo
import com.ixvalor.iotdata_ms.im.IMLVBLiveRoomListener
import com.ixvalor.iotdata_ms.im.LoginInfo
import com.ixvalor.iotdata_ms.im.MSLiveRoom
import com.ixvalor.iotdata_ms.pojo.AllGoods
import com.ixvalor.iotdata_ms.pojo.IntroInfo
import com.ixvalor.iotdata_ms.pojo.LiveInfo
import com.ixvalor.iotdata_ms.pojo.LiveMsg
import com.ixvalor.iotdata_ms.pojo.LiveRoomInfo
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.pojo.UserStoreRole
import com.ixvalor.iotdata_ms.ui.adapter.CommandListAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.CommonDialog
import com.ixvalor.iotdata_ms.ui.dialog.GoodsBottomPopup
import com.ixvalor.iotdata_ms.ui.dialog.RoomInfoCenterPopup
import com.ixvalor.iotdata_ms.ui.dialog.TicketsCenterPopup
import com.ixvalor.iotdata_ms.ui.widget.InputTextDialog
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.ALog
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import kotlinx.android.synthetic.main.activity_watch_live.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/**
 * Implements IMLVBLiveRoomListener so room events reach this instance once initLiveRoom calls
 * setListener(this); exitLiveRoom clears it again.
 */
class WatchLiveActivity : BaseActivity(), IMLVBLiveRoomListener {
    override val contentViewLayout: Int
        get() = R.layout.activity_watch_live

    /**
     * Draws the layout under the status bar; the light-status-bar flag is added only from API 23
     * (M), the level that introduced it.
     */
    override fun initView() {
        this.window.decorView.systemUiVisibility =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        //设置状态栏全透明
        this@WatchLiveActivity.window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Assigned in initContent; enterLiveRoom, sendLiveMessage and exitLiveRoom use ?.run, so they
     * do nothing while this is null.
     */
    private var mLiveRoom: MSLiveRoom? = null
    /**
     * Built in getLiveInfo from page_url plus the user's group id; stays empty until that request
     * succeeds.
     */
    var shareUrl: String = ""
    /**
     * Set by getShortUrl to the server's short link, or to the full URL when the entity is null or
     * the request fails.
     */
    var shortUrl: String = ""
    /**
     * Stays "0" until replaceGoods stores the id returned by the server; it is appended to
     * shareUrl as the shareId query value.
     */
    var shareId = "0"
    /**
     * Null until getLiveInfo succeeds; handlers that use liveInfo!! (tickets, switchResolution,
     * replaceGoods, command "7") must only run after that.
     */
    var liveInfo: LiveInfo? = null
    /**
     * Order matters: the room instance is fetched first, and the chat list and input dialog are
     * built before getLiveInfo, so the lateinit adapter and dialog exist before any room message
     * or click can reach them.
     */
    override fun initContent() {

        mLiveRoom = MSLiveRoom.sharedInstance(this)
        // The non-null cast requires the "introInfo" extra to parse into an IntroInfo; its name
        // and store fill the header until getLiveInfo overwrites them.
        val introInfo = CommonUtils.getObjectFromStr(
            intent.getStringExtra("introInfo"),
            IntroInfo::class.java
        ) as IntroInfo

        tvUserName.text = introInfo.username
        tvStore.text = introInfo.storeName

        if (!TextUtils.isEmpty(introInfo.head_image)) {
            Glide.with(this).load(introInfo.head_image).into(ivAuthorLogo)
        }
        initShare()
        initCommandList()
        initLiveIMSendMessageUI()
        initLiveGoodsList(introInfo.uuid)

        tvSendMessage.setOnClickListener {
            mInputTextMsgDialog.show()
        }
        // Forwarding is blocked only when liveInfo is loaded, the viewer is not its owner and
        // transfer_type is 0; e.g. owner 5, viewer 7, type 0 is blocked, while a null liveInfo
        // still opens the share dialog.
        ivLiveShare.setOnClickListener {
            if (liveInfo != null) {
                if (Constants.user.id != liveInfo!!.userid) {
                    if (liveInfo!!.transfer_type == 0) {
                        T.show(this, "该内容不可被转发", 2)
                        return@setOnClickListener
                    }
                }
            }
            showShareDialog1()
        }
        ivLiveClose.setOnClickListener {
            onBackPressed()
        }

        goodsList.setOnClickListener { showLiveSelectedGoods() }

        // Nothing plays until this returns, because the player and room setup run inside its
        // success callback.
        getLiveInfo(introInfo.uuid)

        ivTickets.setOnClickListener {
            XPopup.Builder(this).asCustom(
                TicketsCenterPopup(this, liveInfo!!.id, "live_stream")
            ).show()
        }

        // The retry link is made visible only when enterRoom fails, and it simply calls
        // enterLiveRoom again.
        tvRetryLink.setOnClickListener { enterLiveRoom() }

        ivLiveMore.setOnClickListener(LiveMoreClickListener(this@WatchLiveActivity))

        // Ignores taps until liveInfo is loaded, then opens the owner's room info popup.
        ivRoomInfo.setOnClickListener {
            val info = liveInfo ?: return@setOnClickListener
            XPopup.Builder(this).asCustom(
                RoomInfoCenterPopup(this, info.userid, true)
            ).show()
        }

    }

    /**
     * Public and never changed in this class; it must be a valid index into
     * liveInfo.rtmp_pull_list before switchResolution runs.
     */
    var checkIndex = 0
    //切换清晰度
    fun switchResolution() {
        T.show(this, "已切换为" + liveInfo!!.rtmp_pull_list[checkIndex].clarity, 1)
        ivLiveMore.text = liveInfo!!.rtmp_pull_list[checkIndex].clarity
        videoPlayer.setUp(liveInfo!!.rtmp_pull_list[checkIndex].pull_url, false, "")
        videoPlayer.startPlayLogic()

    }

    /**
     * The IM user id is the account id prefixed with "u" (id 42 becomes "u42"), while getUserSig
     * gets the bare id; LoginIMCallback receives both the login info and the room instance.
     */
    private fun loginIM() {
        val mLiveRoom = MSLiveRoom.sharedInstance(this)
        val loginInfo = LoginInfo()
        loginInfo.userID = "u" + Constants.user.id.toString()
        loginInfo.userName = Constants.user.name
        loginInfo.userAvatar = Constants.user.head_image
        HwsjApi.getUserSig(Constants.user.id.toString() + "", LoginIMCallback(this, loginInfo, mLiveRoom))
    }

    /**
     * A null entity leaves the screen as it is. Otherwise it preloads the cover at 500x500 into
     * the disk cache, builds shareUrl (page_url "P" with group 3 gives "P&groupid=3"), refreshes
     * the header and starts playback and room entry.
     */
    private fun getLiveInfo(uuid: String) {
        HwsjApi.getLiveInfo(uuid, object : RequestCallBack<LiveInfo>() {
            override fun onSuccess(entity: LiveInfo?, message: String) {
                entity?.run {
                    liveInfo = this
                    Glide.with(this@WatchLiveActivity).load(liveInfo!!.cover)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE).preload(500, 500)
                    shareUrl = liveInfo!!.page_url + "&groupid=" + Constants.user.group_id
                    tvUserName.text = liveInfo!!.username
                    tvStore.text = liveInfo!!.storeName

                    initLive()
                    initLiveRoom()
                    // Reading this property fires the room-status request; the getter exists only
                    // for that side effect and yields Unit.
                    this@WatchLiveActivity.liveStatus
                }
            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception, this@WatchLiveActivity, true)
            }
        })
    }

    /**
     * Builds a new Retrofit client for each call and asks for the goods of this live session in
     * the user's current store; it runs at start-up and again on command "7".
     */
    private fun initLiveGoodsList(uuid: String) {
        val appApi = Retrofit.Builder()
            .baseUrl(Constants.BASEURL)
            .client(CommonUtils.getOkHttpClientWithLog())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
        val currentUserStoreRole: UserStoreRole = Constants.user.current_user_store_role
        val call = appApi.liveListGoods(uuid, currentUserStoreRole.store_id)

        call.enqueue(object : Callback<AllGoods> {
            override fun onFailure(call: Call<AllGoods>, t: Throwable) {
                handleThrowable(t, this@WatchLiveActivity)
            }

            override fun onResponse(call: Call<AllGoods>, response: Response<AllGoods>) {
                // Every response goes through checkHttpResponse first; a null body leaves the
                // goods views unchanged.
                CommonUtils.checkHttpResponse(response.code(), this@WatchLiveActivity, response.errorBody())
                val body = response.body()
                body?.run {
                    // The count label shows the size of data, while the featured card shows the
                    // first onsale_list item; an empty list hides the card and a null list leaves
                    // it as it was.
                    goodsNum.text = "" + data.size
                    onsale_list?.run {
                        if (this.isNotEmpty()) {
                            clSpecialGoods.visibility = View.VISIBLE
                            val goods = this[0]
                            Glide.with(this@WatchLiveActivity).load(goods.image).into(ivGoodsPic)
                            tvTitle.text = goods.title
                            tvPrice.text = String.format("￥%s", goods.price)
                        } else {
                            clSpecialGoods.visibility = View.GONE
                        }
                    }
                }
            }
        })
    }


    /**
     * A single set is reused, so each new tip replays the fade over the same view.
     */
    private val animatorSet2 = AnimatorSet()
    /**
     * Alpha runs 0 to 1 to 0 over 3000 ms, peaking at about 1500 ms; afterwards the view stays
     * VISIBLE but fully transparent.
     */
    private fun showRoomTips(message: String) {
        tvRoomTips.visibility = View.VISIBLE
        tvRoomTips.text = message
        val oa = ObjectAnimator.ofFloat(tvRoomTips, "alpha", 0f, 1f, 0f)
        animatorSet2.play(oa)
        animatorSet2.duration = 3000
        animatorSet2.start()
    }

    /**
     * Selects IJK as the global player engine and hands the option list to GSYVideoManager before
     * setUp, so the options are in place when playback starts. It plays liveInfo.rtmp_url, not an
     * rtmp_pull_list entry.
     */
    private fun initLive() {

        PlayerFactory.setPlayManager(IjkPlayerManager::class.java) //ijk模式
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT)

        val list = ArrayList<VideoOptionModel>().apply {
            val rtsp_transport = VideoOptionModel(
                IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                "rtsp_transport",
                "tcp"
            )
            add(rtsp_transport)

            add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1))

            add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1))

            add(
                VideoOptionModel(
                    IjkMediaPlayer.OPT_CATEGORY_FORMAT,
                    "rtsp_flags",
                    "prefer_tcp"
                )
            )

            add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "allowed_media_types", "video"));

            // Timeout value is 20 * 1000 = 20000.
            add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", 20 * 1000));
            add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "buffer_size", 1316));
            add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "infbuf", 1));

            // 重点参数
            add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100));
            // The small probe size and analysis duration limit how much input is examined before
            // the first frame, which shortens the startup delay.
            add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10240));
            add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1));

            //对rtmp的播放优化
            add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0))
        }

        GSYVideoManager.instance().setOptionModelList(list)
        videoPlayer.setUp(liveInfo!!.rtmp_url, false, "")
        videoPlayer.startPlayLogic()
    }

    //发送直播间消息
    fun sendLiveMessage(cmd: String, msg: String) {
        mLiveRoom?.run {
            sendRoomCustomMsg(cmd, msg, object : IMLVBLiveRoomListener.SendRoomCustomMsgCallback {
                override fun onError(errCode: Int, errInfo: String) {
                    ALog.e("sendRoomTextMsg error:")
                    // Only error code 10017 gives the user a message; any other failure is just
                    // logged.
                    if (errCode == 10017) {
                        T.show(this@WatchLiveActivity, "您已被禁言，暂时无法发送消息", 2)
                    }
                }

                override fun onSuccess() {
                    ALog.e("sendRoomTextMsg success:")
                    if ("1" == cmd)
                        commandadpter.addData(
                            LiveMsg(
                                1, Constants.user.head_image,
                                "<font color=\"#FFE4C4\">" + TextUtils.htmlEncode(Constants.user.name) + ": " + "</font>" + TextUtils.htmlEncode(msg)
                            )
                        )
                }
            })
        }

    }

    /**
     * Backs the chat adapter; the first row is a fixed notice of type 0 with no avatar, and chat
     * rows use type 1.
     */
    private lateinit var commandlist: ArrayList<LiveMsg>
    private lateinit var commandadpter: CommandListAdapter
    private fun initCommandList() {
        commandlist = ArrayList()
        commandlist.add(
            LiveMsg(
                0, "",
                "<font color=\"#7FFFD4\">" + "我们提倡绿色直播，严禁涉恐，涉黄，涉群体性事件等直播内容。" + "</font>"
            )
        )
        commandadpter = CommandListAdapter(commandlist, this)
        commandListView.adapter = commandadpter
        commandListView.setItemsCanFocus(false)
        commandListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE)
    }


    //    显示直播间商品列表
    private fun showLiveSelectedGoods() {
        // Returns quietly until liveInfo is loaded; the popup gets the live id with the same
        // "live_stream" type as the tickets popup.
        val info = liveInfo ?: return
        XPopup.Builder(this).asCustom(
            GoodsBottomPopup(this@WatchLiveActivity, info.id, "live_stream")
        ).show()
    }


    /**
     * Starts the timer, sets the profile and registers this listener before enterRoom, so room
     * callbacks have a target from the moment of entry.
     */
    private fun initLiveRoom() {
        ticketsAndWatchNum

        mLiveRoom!!.setSelfProfile(Constants.user.name, Constants.user.head_image)

        //实现IMLVBLiveRoomListener接口
        mLiveRoom!!.setListener(this)
        enterLiveRoom()
    }

    /**
     * The room id is the owner's userid as a string. On success the retry link is hidden and a cmd
     * "2" arrival notice is sent; on failure the retry link is shown.
     */
    private fun enterLiveRoom() {
        //进入直播间
        mLiveRoom?.run {
            enterRoom(
                liveInfo!!.userid.toString(),
                object : IMLVBLiveRoomListener.EnterRoomCallback {
                    override fun onSuccess() {
                        ALog.e("加入直播间成功")
                        tvRetryLink.visibility = View.GONE
                        sendLiveMessage("2", Constants.user.name + "来了")
                    }

                    override fun onError(errCode: Int, errInfo: String) {
                        ALog.e(String.format("进入直播间失败, code=%s,error=%s", errCode, errInfo))
                        tvRetryLink.visibility = View.VISIBLE
                    }
                })
        }
    }

    /**
     * 退出直播间
     */
    protected fun exitLiveRoom() {
        // Both exit callbacks are empty, and the listener is cleared right after the request
        // without waiting for its result.
        mLiveRoom?.run {
            exitRoom(object : IMLVBLiveRoomListener.ExitRoomCallback {
                override fun onSuccess() {
                }

                override fun onError(errCode: Int, errInfo: String) {
                }
            })
            setListener(null)
        }
    }

    //检查直播间是否已关闭
    val liveStatus: Unit
        get() {
            // Room statuses "-1", "2" and "3" open RoomEndActivity with the room info as JSON and
            // finish this screen; any other status, or a null entity, changes nothing.
            HwsjApi.getRoomInfo(liveInfo!!.userid, object : RequestCallBack<LiveRoomInfo>() {
                override fun onSuccess(entity: LiveRoomInfo?, message: String) {
                    entity?.run {
                        if (this.room_status == "-1" || this.room_status == "2" || this.room_status == "3") {
                            RoomEndActivity.start(this@WatchLiveActivity, CommonUtils.getJsonStr(this), "")
                            finish()
                        }
                    }
                }

                override fun onError(exception: Throwable) {
                    handleThrowable(exception, this@WatchLiveActivity, false)
                }
            })
        }

    /**
     * Created by ticketsAndWatchNum and cancelled and cleared in onDestroy.
     */
    private var hotNumTimer: CountDownTimer? = null

    /**
     * Leaves the room, stops the timer, detaches player callbacks and releases all GSY players
     * before the base class tears down.
     */
    override fun onDestroy() {
        exitLiveRoom()

        hotNumTimer?.run {
            cancel()
            hotNumTimer = null
        }
        videoPlayer.setVideoAllCallBack(null)
        GSYVideoManager.releaseAllVideos()
        super.onDestroy()
    }

    //房间人数和门票初始化
    private val ticketsAndWatchNum: Unit
        get() {
            // 8 * 60 * 60 * 1000 = 28,800,000 ms with a 10,000 ms interval, so up to 2,880 ticks,
            // and both handlers are empty.
            hotNumTimer = object : CountDownTimer(8 * 60 * 60 * 1000L, 10000) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                }
            }
            hotNumTimer!!.start()
        }

    private lateinit var mInputTextMsgDialog: InputTextDialog

    /**
     * Sets up the input dialog: as wide as the screen, cancelable, with the keyboard shown on
     * open. Sent text goes out as a cmd "1" chat message.
     */
    private fun initLiveIMSendMessageUI() {
        mInputTextMsgDialog = InputTextDialog(this, R.style.sendmessagedialog)

        val mWindowManager = this.windowManager
        val display = mWindowManager.defaultDisplay
        val lp: WindowManager.LayoutParams = mInputTextMsgDialog.window!!.attributes
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        lp.width = outMetrics.widthPixels
        mInputTextMsgDialog.window!!.attributes = lp
        mInputTextMsgDialog.setCancelable(true)
        mInputTextMsgDialog.window!!.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        )

        mInputTextMsgDialog.setmOnTextSendListener(object : InputTextDialog.OnTextSendListener {
            override fun onTextSend(msg: String) {
                sendLiveMessage("1", msg)
            }
        })
    }

    /**
     * Null until the first notice, then replaced by a new set for every notice.
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * A notice that is still running is ended and reset first. The text then slides from the right
     * edge to 0, holds, then slides to minus the width. The 6000 ms duration applies to each step:
     * with width 1080 it moves 1080 to 0 in 3 s, holds 3 s, moves 0 to -1080 in 3 s and holds 3 s.
     */
    private fun sendNotice(message: String) {
        animatorSet?.run {
            if (isRunning) {
                end()
                tvNotice.visibility = View.GONE
                tvNotice.setTranslationX(0f);
            }
        }
        var screenWidthPx = CommonUtils.getScreenWidthPx(this)
        tvNotice.text = " 主播公告：" + message
        tvNotice.visibility = View.VISIBLE
        animatorSet = AnimatorSet()
        val objectAnimator1 =
            ObjectAnimator.ofFloat(
                tvNotice,
                "translationX",
                screenWidthPx.toFloat(),
                0f,
                0f
            )
        val objectAnimator2 =
            ObjectAnimator.ofFloat(
                tvNotice,
                "translationX",
                0f,
                -screenWidthPx.toFloat(),
                -screenWidthPx.toFloat()
            )
        animatorSet!!.play(objectAnimator1).before(objectAnimator2)
        animatorSet!!.duration = 6000
        animatorSet!!.start()
        // At the end the notice is hidden and its translation reset, so the next notice starts
        // from the same state.
        animatorSet!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                tvNotice.visibility = View.GONE
                tvNotice.setTranslationX(0f);
            }
        })
    }

    /**
     * Opens the first share sheet from the bottom with a 0.3 dim; its controls are bound by
     * ShowShareDialog1ConvertListener.
     */
    private fun showShareDialog1() {
        CommonDialog.newInstance().setLayoutId(R.layout.dialog_video_share)
            .setConvertListener(ShowShareDialog1ConvertListener(this@WatchLiveActivity))
            .setDimAmout(0.3f)
            .setShowBottom(true)
            .setAnimStyle(R.style.dialogEnterExitAnimation)
            .show(supportFragmentManager)
    }

    /**
     * Shows progress on start. On success it stores the returned shareId and requests a short link
     * for shareUrl + "&shareId=" + id (id 12 gives "P&groupid=3&shareId=12"); a null entity passes
     * message to T.show instead.
     */
    fun replaceGoods() {
        HwsjApi.replaceShareGoods(liveInfo!!.id, object : RequestCallBack<SimpleData>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun onSuccess(entity: SimpleData?, message: String) {
                hideProgressDialog()
                entity?.run {
                    this@WatchLiveActivity.shareId = "" + this.shareId
                    getShortUrl(this@WatchLiveActivity.shareUrl + "&shareId=" + this@WatchLiveActivity.shareId)
                } ?: T.show(this@WatchLiveActivity, message, 2)
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                handleThrowable(exception, this@WatchLiveActivity, true)
            }
        })
    }

    /**
     * Rebuilds the URL from shareUrl and shareId rather than reading shortUrl, and passes it to
     * the dialog's convert listener.
     */
    private fun showShareDialog() {
        val url = shareUrl + "&shareId=" + shareId
        CommonDialog.newInstance().setLayoutId(R.layout.dialog_share)
            .setConvertListener(ShowShareDialogConvertListener(this@WatchLiveActivity, url))
            .setDimAmout(0.3f)
            .setShowBottom(true)
            .setAnimStyle(R.style.dialogEnterExitAnimation)
            .show(supportFragmentManager)
    }

    /**
     * Both the success and the error path hide the progress dialog and open the share dialog.
     */
    fun getShortUrl(url: String) {
        HwsjApi.getShortUrl(url, object : RequestCallBack<SimpleData>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun onSuccess(entity: SimpleData?, message: String) {
                hideProgressDialog()
                shortUrl = entity?.shortUrl ?: url

                // The dialog opens even if entity is null; shortUrl then falls back to the full URL.
                showShareDialog()
            }

            override fun onError(exception: Throwable) {
                shortUrl = url
                hideProgressDialog()
                showShareDialog()
            }
        })
    }



    override fun onBackPressed() {

        // With floating playback on, API 23+ needs the overlay permission. Without it, a prompt is
        // shown and the activity stays open; the confirm callback opens the system overlay
        // permission screen for this package and the cancel callback turns floating playback off.
        if(CommonUtils.getOpenVideoFloat()){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    XPopup.Builder(this)
                        .asConfirm("开启悬浮播放功能",
                            "新增悬浮窗播放功能。需要您在系统设置中手动开通权限。点取消后关闭悬浮播放功能。",
                            "暂不开启", "开启",
                            object : OnConfirmListener{
                                override fun onConfirm() {
                                    val intent =
                                        Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
                                    intent.data = Uri.parse("package:" + packageName)
                                    startActivity(intent)
                                }
                            }, object : OnCancelListener{
                                override fun onCancel() {
                                    CommonUtils.setOpenVideoFloat(false)
                                }
                            }, false)
                        .show()
                } else {
                    showLiveWindow()
                }
            } else {
                showLiveWindow()
            }
        }
        else{
            // With floating playback off, player callbacks are detached before the activity
            // finishes.
            videoPlayer.setVideoAllCallBack(null)
            finish()
        }

    }

    /**
     * Turns the floating-playback flag off and finishes; this method shows no window itself.
     */
    private fun showLiveWindow() {
        CommonUtils.setOpenVideoFloat(false)
        finish()
    }

    /**
     * Makes commands "3" and "8" trigger at most one room-status check for the activity's
     * lifetime.
     */
    private var isFinish = false
    override fun onRecvRoomCustomMsg(
        roomID: String,
        userID: String,
        userName: String,
        userAvatar: String,
        cmd: String,
        message: String
    ) {
        // "1" adds an encoded chat row, "2" and "5" show a tip, "3" and "8" check room status, "4"
        // runs the notice, "6" shows the tickets icon and "7" reloads goods for liveInfo's uuid;
        // other commands are ignored.
        when (cmd) {
            "1" -> {//聊天消息
                commandadpter.addData(
                    LiveMsg(
                        1,
                        userAvatar,
                        "<font color=\"#FFE4C4\">" + TextUtils.htmlEncode(userName) + ": " + "</font>" + TextUtils.htmlEncode(message)
                    )
                )
            }
            "2" -> { //通知  xxxx来了
                showRoomTips(message)
            }
            "3", "8" -> { //检查直播间状态，只查一次
                // The flag is set whatever the result, so later "3" or "8" messages never check
                // again, even if the room was still live.
                if (!isFinish) liveStatus
                isFinish = true
            }
            "4" -> {
                sendNotice(message)
            }
            "5" -> {
                showRoomTips(message)
            }
            "6" -> {
                ivTickets.visibility = View.VISIBLE
            }
            "7"-> { //商品更新消息
                initLiveGoodsList(liveInfo!!.uuid)
            }
        }
    }

    /**
     * These interface callbacks are empty, so audience, error, text-message and room-destroy
     * events have no effect on this screen.
     */
    override fun onAudienceEnter(audienceInfo: AudienceInfo) {
    }

    override fun onAudienceExit(audienceInfo: AudienceInfo) {
    }

    override fun onError(errCode: Int, errMsg: String, extraInfo: Bundle) {
    }

    override fun onRecvRoomTextMsg(
        roomID: String,
        userID: String,
        userName: String,
        userAvatar: String,
        message: String
    ) {
    }

    override fun onRoomDestroy(roomID: String) {
    }
}
