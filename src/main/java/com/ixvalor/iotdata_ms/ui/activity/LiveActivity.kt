/*
 * Runs the host side of a live broadcast in two phases: a setup panel where the host fills in
 * title, cover, goods, tags and visibility, and a live panel that pushes camera video through
 * AlivcLivePusher and talks to viewers through MSLiveRoom. initView loads the host's room with
 * HwsjApi.getMyRoomInfo and wires every button. Once camera and microphone access exist,
 * initContent builds the pusher, the text-input dialog, the chat list and the room connection. The
 * start button follows one of two server paths, and both end in startLiveView, which starts
 * pushing, joins the room and polls the viewer count. Room traffic uses string commands, and
 * processEndLive tears everything down before handing the watch count, duration and share link to
 * LiveEndActivity.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.SystemClock
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation
import android.widget.AbsListView
import android.widget.Chronometer
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.alivc.component.custom.AlivcLivePushCustomDetect
import com.alivc.component.custom.AlivcLivePushCustomFilter
import com.alivc.live.pusher.AlivcBeautyLevelEnum
import com.alivc.live.pusher.AlivcLivePushConfig
import com.alivc.live.pusher.AlivcLivePushError
import com.alivc.live.pusher.AlivcLivePushErrorListener
import com.alivc.live.pusher.AlivcLivePushLogLevel
import com.alivc.live.pusher.AlivcLivePushNetworkListener
import com.alivc.live.pusher.AlivcLivePusher
import com.alivc.live.pusher.AlivcPreviewDisplayMode
import com.alivc.live.pusher.AlivcQualityModeEnum
import com.alivc.live.pusher.AlivcResolutionEnum
import com.alivc.live.pusher.LogUtil
import com.bumptech.glide.Glide
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.app.Constants.user
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.http.hasNetwork
import com.ixvalor.iotdata_ms.im.AudienceInfo
import com.ixvalor.iotdata_ms.im.IMLVBLiveRoomListener
import com.ixvalor.iotdata_ms.im.MSLiveRoom
import com.ixvalor.iotdata_ms.pojo.CreateLiveInfo
import com.ixvalor.iotdata_ms.pojo.Good
import com.ixvalor.iotdata_ms.pojo.LiveInfo
import com.ixvalor.iotdata_ms.pojo.LiveMsg
import com.ixvalor.iotdata_ms.pojo.LiveRoomInfo
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.pojo.UploadFileCallBack
import com.ixvalor.iotdata_ms.ui.adapter.CommandListAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.CommonDialog
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.dialog.GoodsBottomPopup
import com.ixvalor.iotdata_ms.ui.dialog.RoomInfoCenterPopup
import com.ixvalor.iotdata_ms.ui.dialog.ViewConvertListener
import com.ixvalor.iotdata_ms.ui.widget.InputTextDialog
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.ALog
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.lxj.xpopup.XPopup
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem

import java.io.File
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_live.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Registers itself as the IMLVBLiveRoomListener of mLiveRoom in initContent, so incoming room
 * messages arrive in the overrides at the bottom of the class.
 */
class LiveActivity : BaseActivity(), IMLVBLiveRoomListener {
    /** The signed-in user; the framework's own Context.getUser() would hide the imported Constants.user. */
    private val user get() = Constants.user
    /**
     * Kept as a field because the mirror toggle in showBeautyDialog edits this same config and
     * passes it to reinit; initLive replaces it each time it runs.
     */
    var mAlivcLivePushConfig: AlivcLivePushConfig? = null

    /**
     * Set to true only in startLiveView. onKeyDown reads it to turn the back key into the end-live
     * prompt, and onDestroy reads it to decide whether it must release the pusher itself.
     */
    private var isLiving: Boolean = false //是否正在直播

    /**
     * Keeps the screen on for the whole activity, so the preview and the push are not cut off by
     * the display timing out during a long broadcast.
     */
    override fun initWindows() {
        super.initWindows()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )

    }

    override val contentViewLayout: Int = R.layout.activity_live

    /**
     * Fills the setup panel, attaches every click handler and the chronometer tick, then starts
     * the permission check. The permission check leads to initContent, so the pusher and room are
     * not built until camera and audio access are settled.
     */
    override fun initView() {
        //实现沉浸式状态栏
        window.decorView.systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above the light-status-bar flag is added so the status icons draw dark
            // over the transparent bar; older versions only get the layout-fullscreen flags.
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        window.statusBarColor = Color.TRANSPARENT
        // Starts with an empty selection so the goods counter reads 0 until getLiveRoomInfo
        // replaces the list with the room's saved goods.
        selecteLiveGoods = ArrayList()
        liveGoodsListTv.text = "" + selecteLiveGoods.size
        getLiveRoomInfo()
        tvUserName.text = user.name
        tvStore.text = user.current_user_store_role.store_name
        if (!TextUtils.isEmpty(user.head_image)) {
            Glide.with(this).load(user.head_image).into(ivAuthorLogo)
        }

        // Stops the camera preview before opening the image picker and records in isPause whether
        // a pusher existed. The 1111 branch of onActivityResult uses that flag to rebuild the
        // pusher with initLive when the picker returns.
        headImageBtn.setOnClickListener {
            mAlivcLivePusher?.stopPreview()
            isPause = mAlivcLivePusher != null
            pickSinglePic(this@LiveActivity, 1111)
        }
        closeIv.setOnClickListener {
            finish()
        }
        // Passes the current selection as a Serializable so the goods screen can start from it;
        // the new list comes back through onActivityResult with request 1000 and result 1001.
        tvSelectGood.setOnClickListener {
            val intent = Intent(this@LiveActivity, GoodsSelectActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("selectedgoodsList", selecteLiveGoods as Serializable)
            intent.putExtras(bundle)
            startActivityForResult(intent, 1000)
        }
        // Sends the comma-joined tag ids in attrIds; the chosen ids and names come back through
        // request 3000 with result 3001.
        tvSelectTag.setOnClickListener {
            val intent = Intent(this@LiveActivity, TagSelectActivity::class.java)
            val bundle = Bundle()
            bundle.putString("attrIds", attrIds)
            intent.putExtras(bundle)
            startActivityForResult(intent, 3000)
        }
        // Opens the visibility editor with the three current values; changes return through
        // request 4000 with result 4001.
        tvSelectRight.setOnClickListener {
            ContentPermissionActivity.start(this, 4000, visibleType, transferType, miniVisibleType)
        }
        tvCameraBeauty.setOnClickListener {
            showBeautyDialog()
        }

        tvCameraChange.setOnClickListener {
            isFrontCamera = !isFrontCamera
            // The label names the camera the next tap will switch to, so after switching to the
            // front camera it reads "后置" (rear).
            if (isFrontCamera) tvCameraChange.text = "后置" else tvCameraChange.text = "前置"

            mAlivcLivePusher?.switchCamera()
        }
        // Requires a title that is not blank after trimming and a non-empty coverUrl. It then
        // disables the button so a second tap cannot start two requests; every success and error
        // callback on both paths enables it again.
        startLiveTv.setOnClickListener {
            val liveName = liveTitle.text.toString()
            if (TextUtils.isEmpty(liveName.trim())) {
                T.show(this@LiveActivity, "请输入直播的标题", 2)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(coverUrl)) {
                T.show(this@LiveActivity, "请选择直播的封面", 2)
                return@setOnClickListener
            }

            startLiveTv.isEnabled = false
            // status is 0 only when getMyRoomInfo reported room_status "0". That case reuses the
            // existing live through getLiveInfo and updateLiveStatusV2; every other case creates a
            // new stream.
            if (status == 0) {
                getLiveInfo()
            } else {
                createLiveStream()
            }

        }
        sendLiveMessageTv.setOnClickListener { // 弹出直播消息编辑框
            showInputMsgDialog(Input_Type_Chat)

        }

        liveShareIv.setOnClickListener {
            showShareDialog()
        }
        ivOperate.setOnClickListener { showOperateDialog() }
        liveCloseIv.setOnClickListener {
            showCloseDialog()
        }
        liveGoodsListIv.setOnClickListener {
            showGoodsList()
        }


        // The chronometer prints MM:SS under an hour and H:MM:SS above, so the format pads it to
        // two-digit hours. For example, 30 minutes elapsed gives "00:30:00" and 2 hours gives
        // "02:00:00". liveTimeStr is rebuilt from whole seconds on every tick and is later passed
        // to LiveEndActivity.
        liveTime.onChronometerTickListener = Chronometer.OnChronometerTickListener {
            val time = SystemClock.elapsedRealtime() - liveTime.base
            // The bounds are in milliseconds: 3600001 is just over one hour and 35999999 is just
            // under ten hours.
            if (3600 * 1000 + 1 > time || time > 10 * 3600 * 1000 - 1) {
                liveTime.format = "00:%s"
            } else {
                liveTime.format = "0%s"
            }
            liveTimeStr = CommonUtils.formatSeconds(time / 1000)
        }


        // Runtime permission requests exist only from API 23. Below that the permissions are
        // granted at install, so content is built straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initPermission()
        } else {
            initContent()
        }

        //重新链接聊天室
        tvRetryLink.setOnClickListener {
            enterLiveRoom()
        }
        // The info icon opens the room popup with readOnly true; the intro text and the operate
        // dialog open it with readOnly false.
        ivRoomInfo.setOnClickListener {
            showRoomInfo(true)
        }
        tvRoomIntro.setOnClickListener {
            showRoomInfo(false)
        }


        // One callback object is reused by every tick of watchNumTimer. Errors are ignored, so the
        // last count stays on screen. onDestroy cancels this callback with a non-null assertion,
        // which relies on initView having set it.
        mQueryCallBack = object : RequestCallBack<SimpleData>() {
            override fun onError(exception: Throwable) {
            }

            override fun onSuccess(entity: SimpleData?, message: String) {
                val count = entity?.count?.toString()
                if (count != null) {
                    watchNum = count
                    tvWatchNum.text = "人数 $watchNum"
                }
            }

        }
    }

    /**
     * Loads the host's saved room and copies its id, cover, title, goods, visibility values and
     * tags into both the fields and the setup panel, behind a progress dialog. Nothing is filled
     * in if the entity is null.
     */
    private fun getLiveRoomInfo() {
        HwsjApi.getMyRoomInfo(object : RequestCallBack<LiveRoomInfo>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog("加载中...")
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                exception.handleThrowable(this@LiveActivity)
            }

            override fun onSuccess(entity: LiveRoomInfo?, message: String) {
                hideProgressDialog()
                entity?.let {
                    uuid = it.uuid
                    coverUrl = it.room_cover
                    Glide.with(this@LiveActivity.applicationContext).load(coverUrl)
                        .into(headImageBtn)
                    liveTitle.setText(it.room_title)
                    // Any room_status other than the exact string "0", including null, selects
                    // status 1, which is the create-new-stream path.
                    status = if ("0" == it.room_status) {
                        0
                    } else {
                        1
                    }
                    selecteLiveGoods = it.goods_list
                    if (selecteLiveGoods.size <= 0) {
                        tvSelectGood.text = "去挑选"
                    } else {
                        tvSelectGood.text = "已选商品(${selecteLiveGoods.size})"
                    }
                    liveGoodsListTv.text = "" + selecteLiveGoods.size
                    visibleType = it.visible_type
                    // The same mapping is used in onActivityResult: 2 is store members only, 3 is
                    // self only, and any other value shows the brand-wide label.
                    when (visibleType) {
                        2 -> {
                            tvSelectRight.text = "仅门店内的人可见"
                        }
                        3 -> {
                            tvSelectRight.text = "仅自己可见"
                        }
                        else -> {
                            tvSelectRight.text = "品牌内所有人可见"
                        }
                    }
                    transferType = it.transfer_type
                    miniVisibleType = it.mini_visible_type

                    // Joins tag ids and names in the same order, using an empty attrIds as the
                    // first-item test. For example, tags (5, "A") and (9, "B") give attrIds "5,9"
                    // and the label "A,B"; an empty or null tag list leaves both empty and shows
                    // "去选择".
                    attrIds = ""
                    var tags = ""
                    if (it.tags != null && it.tags.size > 0) {
                        for (tag in it.tags) {
                            if (TextUtils.isEmpty(attrIds)) {
                                attrIds = "" + tag.id
                                tags = "" + tag.name
                            } else {
                                attrIds = "$attrIds," + tag.id
                                tags = "$tags," + tag.name
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(tags)) {
                        tvSelectTag.text = tags
                    } else {
                        tvSelectTag.text = "去选择"
                    }
                }
            }
        })
    }

    /**
     * Filled with the current time by both start paths; createLiveStream also sends it to the
     * server as the start time.
     */
    private var createLiveDateStr = ""
    /**
     * The room id passed to mLiveRoom.enterRoom, copied from the server's user id on either start
     * path.
     */
    var targetId = ""
    /**
     * Either the room's saved cover or the path returned by a cover upload; the start button
     * refuses to continue while it is empty.
     */
    var coverUrl = ""
    private var liveTimeStr: String = ""
    /**
     * Created in startLiveView and cancelled in processEndLive.
     */
    private var watchNumTimer: CountDownTimer? = null
    /**
     * Kept as a string because it is both shown in tvWatchNum and passed unchanged to
     * LiveEndActivity.
     */
    var watchNum: String = "0"

    private var selecteLiveGoods: List<Good> = ArrayList()
    /**
     * True while the end-live prompt is open. onKeyDown checks it so repeated back presses do not
     * stack dialogs, and the prompt's cancel action clears it.
     */
    private var isClose: Boolean = false
    /**
     * The live id sent with every HwsjApi call after setup. Several calls assert it is non-null,
     * and createLiveStream replaces it with the new stream's id.
     */
    private var uuid: String? = ""
    /**
     * Holds a numeric id as text; showGoodsList parses it with toInt, so it must already be set by
     * getLiveInfo or createLiveStream.
     */
    var liveId: String? = ""
    /**
     * The page URL from the server with "&groupid=" and the user's group id appended. It is passed
     * to LiveEndActivity and used as the fallback when no short URL comes back.
     */
    var shareUrl = ""
    var shortUrl = ""
    var livePushUrlString = ""
    /**
     * Initialised in initContent, so any code that touches it before permissions are resolved
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mLiveRoom: MSLiveRoom
    private var mQueryCallBack: RequestCallBack<SimpleData>? = null

    //处理监听权限
    var permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    var mPermissionList: MutableList<String> = ArrayList()
    private var animatorSet: AnimatorSet? = null
    /**
     * Must match the code checked in onRequestPermissionsResult, otherwise the grant result would
     * be ignored and initContent would never run.
     */
    private val mRequestCode = 100
    /**
     * A single set shared by every room tip, so a new tip restarts the same animator set instead
     * of creating another one.
     */
    private val animatorSet2: AnimatorSet = AnimatorSet()

    /**
     * Collects the permissions that are not yet granted. If any are missing, it asks for the whole
     * permissions array, and the answer arrives in onRequestPermissionsResult. If none are
     * missing, it builds the content at once.
     */
    private fun initPermission() {
        mPermissionList.clear()

        /**
         * 判断哪些权限未授予
         */
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission)
            }
        }
        /**
         * 判断是否为空
         */
        if (mPermissionList.size > 0) {
            ActivityCompat.requestPermissions(this, permissions, mRequestCode)
        } else {
            //说明权限都已经通过，可以做你想做的事情去
            initContent()
        }
    }

    //美颜参数：美白、磨皮、大眼、瘦脸
    var beautyWhite = 70
    /**
     * These values are the starting positions of the beauty sliders. The sliders write back into
     * them, so reopening the dialog shows the last chosen levels.
     */
    var beautyBuffing = 40
    var beautyBigEye = 30
    var beautyThinFace = 40
    /**
     * Builds everything that needs the camera or the room, in order. The pusher and its preview
     * come first, the input dialog comes before any showInputMsgDialog call, and the chat adapter
     * exists before room messages can arrive. The room gets the user's name and avatar before this
     * activity is set as its listener.
     */
    override fun initContent() {
        initLive()
        initShare()
        mInputTextMsgDialog = InputTextDialog(this@LiveActivity, R.style.sendmessagedialog)
        initCommandList()
        mLiveRoom = MSLiveRoom.sharedInstance(this)
        mLiveRoom.setSelfProfile(user.name, user.head_image)
        mLiveRoom.setListener(this)
    }

    /**
     * Builds a fresh pusher from a new config: 720P, aspect-fill preview, resolution-first
     * quality, autofocus, 5 connect retries, mirroring taken from isOpenMirror and professional
     * beauty on. An init exception is only printed, and setup continues with the same pusher.
     */
    private fun initLive() {
        //初始化推流
        LogUtil.disableDebug()
        mAlivcLivePushConfig = AlivcLivePushConfig()
        mAlivcLivePushConfig!!.apply {
            resolution = AlivcResolutionEnum.RESOLUTION_720P  //视频编码分辨率
            previewDisplayMode =
                AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FILL   //设置取中的预览比例模式，及超出区域剪切后的效果
            qualityMode = AlivcQualityModeEnum.QM_RESOLUTION_FIRST //设置清晰度优先的视频质量模式
            setAutoFocus(true)
            connectRetryCount = 5//设置推流失败时重试次数
            isPushMirror = isOpenMirror // 设置推流镜像模式
            isPreviewMirror = isOpenMirror //设置预览镜像模式。
            isBeautyOn = true //美颜开关
            beautyLevel = AlivcBeautyLevelEnum.BEAUTY_Professional  //更多美颜功能请查看 AlivcLivePushConfig
        }

        mAlivcLivePusher = AlivcLivePusher()

        try {
            mAlivcLivePusher!!.init(applicationContext, mAlivcLivePushConfig)
            mAlivcLivePusher!!.setLogLevel(AlivcLivePushLogLevel.AlivcLivePushLogLevelError)

        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }


        // 注册自定义美颜滤镜
        mAlivcLivePusher!!.setCustomDetect(object : AlivcLivePushCustomDetect {
            override fun customDetectCreate() {
            }

            override fun customDetectInit(width: Int, height: Int) {
            }

            override fun customDetectProcess(
                textureIn: Int,
                textureOut: Int,
                width: Int,
                height: Int,
                extra: String
            ): String {
                return ""
            }

            override fun customDetectDestroy() {
            }

            override fun customDetectSetResource(assetsDir: String) {
            }
        })


        // Like the detect hook registered just before it, this filter only fills the interface:
        // every method is empty, the process method returns texture 0 and the detect process
        // returns an empty string.
        mAlivcLivePusher!!.setCustomFilter(object : AlivcLivePushCustomFilter {
            override fun customFilterCreate() {
            }

            override fun customFilterUpdateParam(
                previewWidth: Float,
                previewHeight: Float,
                pushWidth: Float,
                pushHeight: Float
            ) {
            }

            override fun customFilterSwitch() {
            }

            override fun customFilterDestroy() {
            }

            override fun customFilterProcess(
                inputTexture: Int,
                textureWidth: Int,
                textureHeight: Int,
                extralData: Long
            ): Int {

                return 0
            }

        })



        // Both SDK and system errors are received and dropped here; only the network listener
        // below shows anything to the host.
        mAlivcLivePusher!!.setLivePushErrorListener(object : AlivcLivePushErrorListener {
            override fun onSystemError(alivcLivePusher: AlivcLivePusher, alivcLivePushError: AlivcLivePushError) {
            }

            override fun onSDKError(alivcLivePusher: AlivcLivePusher, alivcLivePushError: AlivcLivePushError) {
            }
        })
        // Three network events open a dialog through handleExceptionDialog: connect failure passes
        // 2, reconnect failure passes 1 and packet loss passes 3. A successful reconnect only
        // shows a toast, and an expired push URL is answered with an empty string.
        val callBack = object : AlivcLivePushNetworkListener {
            // 当前url鉴权过期回调
            override fun onPushURLAuthenticationOverdue(alivcLivePusher: AlivcLivePusher): String {
                return ""
            }

            // 建连接失败回调
            override fun onConnectFail(alivcLivePusher: AlivcLivePusher) {
                handleExceptionDialog(2)
            }

            // 发送数据超时回调
            override fun onSendDataTimeout(alivcLivePusher: AlivcLivePusher) {
            }

            // 网络差回调
            override fun onNetworkPoor(alivcLivePusher: AlivcLivePusher) {
            }

            // 网络恢复回调
            override fun onNetworkRecovery(alivcLivePusher: AlivcLivePusher) {
            }

            // 重连失败回调
            override fun onReconnectFail(alivcLivePusher: AlivcLivePusher) {
                handleExceptionDialog(1)
            }

            // 重连开始回调
            override fun onReconnectStart(alivcLivePusher: AlivcLivePusher) {
            }

            // 重连成功回调
            override fun onReconnectSucceed(alivcLivePusher: AlivcLivePusher) {
                CommonUtils.showToast("重新推流成功")
            }

            override fun onSendMessage(alivcLivePusher: AlivcLivePusher) {
            }

            // 连接断开回调
            override fun onConnectionLost(alivcLivePusher: AlivcLivePusher) {
            }

            // 网络丢包回调
            override fun onPacketsLost(alivcLivePusher: AlivcLivePusher) {
                handleExceptionDialog(3)
            }
        }
        mAlivcLivePusher!!.setLivePushNetworkListener(callBack)
        // The preview starts 500 ms later on the main looper. The loading image is hidden whether
        // or not startPreview throws, so a failed preview leaves an empty capture view.
        Handler().postDelayed({
            try {
                mAlivcLivePusher!!.startPreview(mCaptureView)//初始化预览视图
            } catch (e: Exception) {
                e.printStackTrace()
            }
            ivLoading.visibility = View.GONE
        }, 500)

    }

    /**
     * A lost network connection is checked first and wins over any type. Otherwise type 1 reports
     * an interrupted push and type 2 a failed push, and both offer restartPush. Any other value,
     * which is 3 from packet loss here, shows the text about another device with only a confirm
     * button.
     */
    fun handleExceptionDialog(type: Int) {
        when {
            !this.hasNetwork() -> {
                XPopup.Builder(this)
                    .asConfirm("提示", "你的网络连接已中断,请检查网络",
                        null, "重新推流",
                        {
                            // The non-null assertion means this retry must not run after
                            // processEndLive has set the pusher to null.
                            mAlivcLivePusher!!.restartPush()
                        }, null, true)
                    .show()
            }
            type == 1 -> {
                XPopup.Builder(this)
                    .asConfirm("提示", "推流已中断",
                        "知道了", "重新推流",
                        {
                            mAlivcLivePusher!!.restartPush()
                        }, null, false)
                    .show()
            }
            type == 2 -> {
                XPopup.Builder(this)
                    .asConfirm("提示", "推流失败，请重试",
                        "知道了", "重新推流",
                        {
                            mAlivcLivePusher!!.restartPush()
                        }, null, false)
                    .show()
            }
            else -> {
                XPopup.Builder(this)
                    .asConfirm("提示", "当前用户在其他设备开启了直播",
                        null, "确定",
                        null, null, true)
                    .show()
            }
        }
    }

    /**
     * Opens a bottom sheet whose controls act on the running pusher right away. The fill-light and
     * mirror switches flip their flags, and the four sliders store their value in the matching
     * beauty field and push it at once. Every pusher call is null-safe, so the sheet does nothing
     * to video once the pusher has been released.
     */
    fun showBeautyDialog() {
        CommonDialog.newInstance().setLayoutId(R.layout.dialog_beauty)
            .setConvertListener(object : ViewConvertListener {
                @SuppressLint("SetTextI18n")
                override fun convertView(holder: com.ixvalor.iotdata_ms.ui.dialog.ViewHolder?, dialog: BaseDialog?) {
                    val tvShanshuang = holder!!.getView<TextView>(R.id.tvShanshuang)
                    tvShanshuang.setOnClickListener {
                        isLightOpen = !isLightOpen
                        if (isLightOpen) tvShanshuang.text = "屏幕补光:开" else tvShanshuang.text = "屏幕补光:关"
                        mAlivcLivePusher?.setLightOpen(isLightOpen)
                    }

                    val tvShuping = holder.getView<TextView>(R.id.tvShuping)
                    tvShuping.setOnClickListener {
                        // Mirroring is part of the push config, not a runtime setter, so the
                        // config is updated and the pusher is reinitialised with it.
                        isOpenMirror = !isOpenMirror
                        if (isOpenMirror) tvShuping.text = "镜像:开" else tvShuping.text = "镜像:关"
                        mAlivcLivePushConfig?.isPushMirror = isOpenMirror // 设置推流镜像模式
                        mAlivcLivePushConfig?.isPreviewMirror = isOpenMirror  //设置预览镜像模式。
                        mAlivcLivePusher?.reinit(mAlivcLivePushConfig)
                    }

                    val seekBarEye = holder.getView<SeekBar>(R.id.seekBarEye)
                    seekBarEye.progress = beautyBigEye
                    seekBarEye.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                            beautyBigEye = progress
                            mAlivcLivePusher?.setBeautyBigEye(progress)  //大眼
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar) {

                        }

                        override fun onStopTrackingTouch(seekBar: SeekBar) {

                        }
                    })

                    val tvBuffing = holder.getView<SeekBar>(R.id.seekBarBuffing)
                    tvBuffing.progress = beautyBuffing
                    tvBuffing.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                            beautyBuffing = progress
                            mAlivcLivePusher?.setBeautyBuffing(progress)    //磨皮
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar) {

                        }

                        override fun onStopTrackingTouch(seekBar: SeekBar) {

                        }
                    })
                    val seekBarMiddle = holder.getView<SeekBar>(R.id.seekBarMiddle)
                    seekBarMiddle.progress = beautyThinFace
                    seekBarMiddle.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                            beautyThinFace = progress
                            mAlivcLivePusher?.setBeautyThinFace(progress) //瘦脸
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar) {

                        }

                        override fun onStopTrackingTouch(seekBar: SeekBar) {

                        }
                    })


                    val tvWhite = holder.getView<SeekBar>(R.id.seekBarWhite)
                    tvWhite.progress = beautyWhite
                    tvWhite.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                            beautyWhite = progress
                            mAlivcLivePusher?.setBeautyWhite(progress)  //美白
                        }

                        override fun onStartTrackingTouch(seekBar: SeekBar) {

                        }

                        override fun onStopTrackingTouch(seekBar: SeekBar) {

                        }
                    })


                }
            }).setDimAmout(0.3f).setShowBottom(true)
            .setAnimStyle(R.style.dialogEnterExitAnimation)
            .show(supportFragmentManager)
    }

    /**
     * Starts true, flips on every camera-switch tap and only drives the button label; the pusher
     * is told to switch without being told the target.
     */
    var isFrontCamera = true
    var isLightOpen = false  // 设置屏幕补光
    /**
     * Read by initLive when a pusher is built, so a pusher rebuilt after picking a cover keeps the
     * last mirror choice.
     */
    var isOpenMirror = false

    /**
     * Gives each of the six share tiles an empty click listener, then passes the holder and the
     * dialog to ShareDialogConverter.
     */
    private fun showShareDialog() {
        val dialog =
            CommonDialog.newInstance().setLayoutId(R.layout.dialog_share).setConvertListener(object : ViewConvertListener {
                override fun convertView(holder: com.ixvalor.iotdata_ms.ui.dialog.ViewHolder?, dialog: BaseDialog?) {
                    holder!!.getView<TextView>(R.id.ll1).setOnClickListener {
                    }
                    holder.getView<TextView>(R.id.ll2).setOnClickListener {
                    }
                    holder.getView<TextView>(R.id.ll3).setOnClickListener {
                    }
                    holder.getView<TextView>(R.id.ll4).setOnClickListener {
                    }
                    holder.getView<TextView>(R.id.ll5).setOnClickListener {
                    }
                    holder.getView<TextView>(R.id.ll6).setOnClickListener {
                    }
                    ShareDialogConverter(this@LiveActivity).convertView(holder, dialog!!)
                }
            }).setDimAmout(0.3f).setShowBottom(true).setAnimStyle(R.style.dialogEnterExitAnimation)
            .show(supportFragmentManager)
    }

    /**
     * Set in startLiveView to the store name in brackets followed by the live title.
     */
    internal var shareContent = ""


    /**
     * A bottom sheet of host tools. Goods, room info and notice close the sheet before opening
     * their own UI, while the beauty entry opens the beauty sheet on top and leaves this one open.
     */
    private fun showOperateDialog() {

        val dialog = CommonDialog.newInstance().setLayoutId(R.layout.dialog_live_operate).setConvertListener(object : ViewConvertListener {
            override fun convertView(holder: com.ixvalor.iotdata_ms.ui.dialog.ViewHolder?, dialog: BaseDialog?) {
                holder!!.getView<TextView>(R.id.ll1).setOnClickListener {
                    showGoodsList()
                    dialog!!.dismiss()
                }

                holder.getView<TextView>(R.id.ll6).setOnClickListener {
                    showRoomInfo(false)
                    dialog!!.dismiss()
                }
                holder.getView<TextView>(R.id.ll2).setOnClickListener {
                    showInputMsgDialog(Input_Type_Notice)
                    dialog!!.dismiss()
                }
                holder.getView<TextView>(R.id.ll3).setOnClickListener { showBeautyDialog() }
                OperateDialogConverter(this@LiveActivity).convertView(holder, dialog!!)
            }
        }).setDimAmout(0.3f).setShowBottom(true).setAnimStyle(R.style.dialogEnterExitAnimation)
        dialog.show(supportFragmentManager)
    }

    /**
     * -1 until the goods popup confirms a pick. The stored id is handed back to the popup on the
     * next opening, so it starts from the last picked item.
     */
    private var specialGoodId = -1
    /**
     * Opens the goods popup for this live. Confirming stores the picked id and broadcasts command
     * "7" to the room.
     */
    private fun showGoodsList() {

        val popupView = XPopup.Builder(this).asCustom(
            GoodsBottomPopup(
                this,
                liveId!!.toInt(),
                "live_stream"
            )
        ) as GoodsBottomPopup

        popupView.isLive = true
        popupView.uuid = uuid!!  //直播唯一信息
        popupView.specialGoodId = specialGoodId
        popupView.confirmListener = {
            specialGoodId = it
            sendLiveMessage("7", "卖货啦")
        }
        popupView.show()
    }

    //房间信息
    fun showRoomInfo(readOnly: Boolean) {
        XPopup.Builder(this).asCustom(
            RoomInfoCenterPopup(
                this,
                user.id,
                readOnly

            )
        ).show()
    }

    /**
     * Marks the prompt open before showing it. Touching outside and the back key cannot dismiss
     * it, so only confirm, which ends the live, or cancel, which clears isClose, can close it.
     */
    private fun showCloseDialog() {
        isClose = true
        XPopup.Builder(this).dismissOnTouchOutside(false).dismissOnBackPressed(false)
            .asConfirm("提示", "确定结束直播吗？", null, "确认",
                { processEndLive() }, { isClose = false }, false)
            .show()
    }

    private var isPause: Boolean = false
    var mAlivcLivePusher: AlivcLivePusher? = null
    /**
     * Ends the live in a fixed order: broadcast command "3", stop the viewer poll, release the
     * pusher, then report the end to the server. Whatever the server answers, the flow ends in
     * toLiveEnd, so the host always leaves this screen.
     */
    private fun processEndLive() {
        showProgressDialog("正在结束直播...")
        sendLiveMessage("3", "结束啦")
        // Leaving the room is delayed 500 ms so the end message sent just before can go out first.
        // Detaching the listener afterwards stops late room callbacks from reaching a finishing
        // activity.
        Handler().postDelayed({
            mLiveRoom.exitRoom(object : IMLVBLiveRoomListener.ExitRoomCallback {
                override fun onError(errCode: Int, errInfo: String) {
                }

                override fun onSuccess() {
                }
            })
            mLiveRoom.setListener(null)
        }, 500)


        // cancel stops further ticks, and onFinish is then called directly by hand.
        watchNumTimer?.apply {
            cancel()
            onFinish()
        }

        // Stop errors are only printed, so destroy, listener removal and nulling still happen.
        // Setting the field to null is what lets onDestroy and the null-safe setters skip the
        // released pusher.
        if (mAlivcLivePusher != null) {
            try {
                mAlivcLivePusher!!.stopPreview()
                mAlivcLivePusher!!.stopPush()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mAlivcLivePusher!!.destroy()
            mAlivcLivePusher!!.setLivePushNetworkListener(null)
            mAlivcLivePusher!!.setLivePushErrorListener(null)
            mAlivcLivePusher = null
        }

        HwsjApi.updateLiveStatusOver(uuid!!, object : RequestCallBack<String>() {
            override fun onError(exception: Throwable) {
                hideProgressDialog()
                exception.handleThrowable(this@LiveActivity, false)
                toLiveEnd()
            }

            override fun onSuccess(entity: String?, message: String) {
                hideProgressDialog()
                toLiveEnd()
            }

        })
    }

    /**
     * Used when the room already has a live (status 0). It copies the live's ids, share URL and
     * push URL, stamps the start time and hands over to updateLiveStatusV2. A null entity skips
     * all of that and only enables the button again.
     */
    private fun getLiveInfo() {
        HwsjApi.getLiveInfo(uuid!!, object : RequestCallBack<LiveInfo>() {
            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@LiveActivity, true)
                startLiveTv.isEnabled = true
            }

            override fun onSuccess(entity: LiveInfo?, message: String) {
                entity?.apply {
                    targetId = "" + entity.userid
                    liveId = entity.id.toString()
                    shareUrl = entity.page_url + "&groupid=" + user.group_id
                    livePushUrlString = entity.push_url
                    createLiveDateStr = CommonUtils.getNow()
                    updateLiveStatusV2()
                }
                startLiveTv.isEnabled = true
            }

        })

    }

    /**
     * Passes the final count, the formatted duration and the share URL as string extras, then
     * finishes so the back key cannot return to a stopped live.
     */
    fun toLiveEnd() {
        val intent = Intent(this, LiveEndActivity::class.java)
        val bundle = Bundle()
        bundle.putString("number", watchNum)
        bundle.putString("time", liveTimeStr)
        bundle.putString("url", shareUrl)

        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }


    /**
     * Marks the existing live as "playing" with the current title, comma-joined goods ids, cover
     * and the three visibility values. The live view starts only when the server accepts; an error
     * enables the start button again and leaves the setup panel in place.
     */
    private fun updateLiveStatusV2() {
        val titleString = liveTitle.text.toString()
        val goodIds = getGoodIds()

        HwsjApi.updateLiveStatusV2(
            uuid!!, "playing", titleString, goodIds, coverUrl,
            visibleType,
            transferType,
            miniVisibleType,
            object : RequestCallBack<String>() {
                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }

                override fun onError(exception: Throwable) {
                    hideProgressDialog()
                    exception.handleThrowable(this@LiveActivity, true)
                    startLiveTv.isEnabled = true
                }

                override fun onSuccess(entity: String?, message: String) {
                    hideProgressDialog()
                    startLiveView()
                    startLiveTv.isEnabled = true
                }


            })


    }

    /**
     * Defaults to 1, the create-new-stream path, until getLiveRoomInfo sees room_status "0".
     */
    private var status = 1

    /**
     * Created in initContent, so showInputMsgDialog throws if it is called before permissions are
     * resolved.
     */
    lateinit var mInputTextMsgDialog: InputTextDialog

    companion object {
        /**
         * The input type decides what a sent text becomes: 1 is a chat line with command "1", and
         * 2 is an anchor notice with command "4".
         */
        private const val Input_Type_Chat = 1
        private const val Input_Type_Notice = 2
    }

    /**
     * Stretches the input dialog to the full screen width, keeps the keyboard open and shows it.
     * The send listener is replaced on every call, so the type of the latest call is the one in
     * effect.
     */
    fun showInputMsgDialog(type: Int) {
        val windowManager = windowManager
        val display = windowManager.defaultDisplay
        val lp = mInputTextMsgDialog.window!!.attributes
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        lp.width = outMetrics.widthPixels
        mInputTextMsgDialog.window!!.attributes = lp
        mInputTextMsgDialog.setCancelable(true)
        mInputTextMsgDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        mInputTextMsgDialog.show()
        mInputTextMsgDialog.setmOnTextSendListener(object : InputTextDialog.OnTextSendListener {
            override fun onTextSend(msg: String) {
                //发送弹幕
                if (type == Input_Type_Chat) {
                    sendLiveMessage("1", msg)
                } else if (type == Input_Type_Notice) {
                    // Notices are limited to 20 characters, so a 21-character notice is rejected
                    // with a hint and never sent. The dialog still closes either way, because the
                    // dismiss below runs in every branch.
                    if (msg.length > 20) {
                        T.show(this@LiveActivity, "公告内容超过20字，请修改", 2)
                    } else {
                        // The notice scrolls on the host's own screen here, and sendLiveMessage
                        // sends the same text with command "4", which viewers handle by scrolling
                        // it in the same way.
                        sendNotice(msg)
                        sendLiveMessage("4", msg)
                    }
                }
                mInputTextMsgDialog.dismiss()
            }

        })
    }

    /**
     * Holds the comma-joined tag ids; it is sent by createLiveStream and passed to the tag picker.
     */
    private var attrIds = ""
    /**
     * These three defaults apply until getLiveRoomInfo or the visibility editor replaces them. A
     * visibleType of 1 shows the brand-wide label.
     */
    private var visibleType = 1
    private var transferType = 2
    private var miniVisibleType = 1
    /**
     * Handles each screen this activity starts by its request code: 1000 for goods, 1111 for the
     * cover image, 3000 for tags and 4000 for visibility. The child screens report success with
     * 1001, 3001 and 4001; the image picker uses its own items code. Any other result code leaves
     * the current values unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            1000 -> if (resultCode == 1001) {
                val bundle = data!!.extras
                // The cast is a hard cast, so the null branch below is reached only if a null list
                // fits the cast; a missing extra with a non-null bundle sets the selection to
                // empty.
                val goodsList = bundle?.getSerializable("selectedgoodsList") as List<Good>
                if (goodsList == null) {
                    selecteLiveGoods = ArrayList()
                    return
                } else {
                    selecteLiveGoods = goodsList
                    if (selecteLiveGoods.size <= 0) {
                        tvSelectGood.text = "去挑选"
                    } else {
                        tvSelectGood.text = "已选商品(${selecteLiveGoods.size})"
                    }
                    liveGoodsListTv.text = "" + selecteLiveGoods.size
                }
            }
            1111 -> {
                // Runs before the result code is checked, so the preview stopped by the cover
                // button is rebuilt even when the user cancels the picker.
                if (isPause) {
                    mAlivcLivePusher?.destroy()
                    initLive()
                    isPause = false
                }

                if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
                    val images = data!!.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                    val url = images[0].path
                    //判断是动态图不
                    if (url!!.endsWith(".gif") || url.endsWith(".GIF")) {
                        Glide.with(this).load(url).into(headImageBtn)
                        uploadOssFile(this, "image", "other", "", url!!, object : UploadFileCallBack {
                            override fun onSuccess(path: String) {
                                coverUrl = path
                                T.show(this@LiveActivity, "上传成功", 1)
                            }

                            override fun onFailed(throwable: Throwable) {
                                T.show(this@LiveActivity, throwable.message ?: "上传失败，请稍后重试", 2)

                            }
                        })
                    } else {
                        // On the IO dispatcher the image is decoded as RGB_565, resized by
                        // CommonUtils.fitSizeImg and saved to a file, and the bitmap is recycled
                        // after saving. Only a file that exists is shown and uploaded, back on the
                        // main dispatcher.
                        GlobalScope.launch(Dispatchers.IO) {
                            val options: BitmapFactory.Options = BitmapFactory.Options()
                            options.inPreferredConfig = Bitmap.Config.RGB_565
                            var bitmap: Bitmap? = CommonUtils.fitSizeImg(BitmapFactory.decodeFile(url, options))
                            val file: File? = CommonUtils.saveBitmap2(bitmap)
                            if (bitmap != null && !bitmap.isRecycled) {
                                bitmap.recycle()
                                bitmap = null
                            }
                            if (file?.exists() == true) {
                                withContext(Dispatchers.Main) {
                                    // The activity may have finished while the image was
                                    // processed, so Glide and the upload are skipped in that case.
                                    if (isFinishing || isDestroyed) return@withContext

                                    Glide.with(this@LiveActivity).load(file).into(headImageBtn)
                                    uploadOssFile(this@LiveActivity, "image", "other", "", file.absolutePath, object : UploadFileCallBack {
                                        override fun onSuccess(path: String) {
                                            coverUrl = path
                                            T.show(this@LiveActivity, "上传成功", 1)
                                        }

                                        override fun onFailed(throwable: Throwable) {
                                            T.show(this@LiveActivity, throwable.message
                                                ?: "上传失败，请稍后重试", 2)
                                        }
                                    })
                                }
                            } else {
                                withContext(Dispatchers.Main) {
                                    T.show(this@LiveActivity, "读取图片失败，请稍后重试", 2)

                                }
                            }
                        }
                    }
                }
            }
            // Takes the ids and the display names separately; an empty name string resets the
            // label to "去选择".
            3000 -> if (resultCode == 3001) {
                val bundle = data!!.extras
                attrIds = bundle?.getString("attrIds") ?: ""
                val tags = bundle?.getString("tags")
                if (!TextUtils.isEmpty(tags)) {
                    tvSelectTag.text = tags
                } else {
                    tvSelectTag.text = "去选择"
                }
            }
            // A missing bundle gives 0 for all three values, which shows the brand-wide label
            // because 0 falls into the else branch.
            4000 -> if (resultCode == 4001) {
                val bundle = data!!.extras
                visibleType = bundle?.getInt("visibleType") ?: 0
                when (visibleType) {
                    2 -> {
                        tvSelectRight.text = "仅门店内的人可见"
                    }
                    3 -> {
                        tvSelectRight.text = "仅自己可见"
                    }
                    else -> {
                        tvSelectRight.text = "品牌内所有人可见"
                    }
                }
                transferType = bundle?.getInt("transferType") ?: 0
                miniVisibleType = bundle?.getInt("miniVisibleType") ?: 0
            }
            else -> {
            }
        }

        // Called after every branch, including the early return for a null goods list, so
        // base-class handling still runs.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Switches from the setup panel to the live panel and starts everything that belongs to a
     * running broadcast: chronometer, 3-2-1 countdown, push to livePushUrlString, room entry,
     * viewer poll and short-URL lookup. isLiving becomes true here and nowhere else.
     */
    private fun startLiveView() {
        clStartLive.visibility = View.GONE  //去除启动页面
        clLiving.visibility = View.VISIBLE
        isLiving = true
        shareContent = "【${user.current_user_store_role.store_name}】${liveTitle.text}"
        liveTime.base = SystemClock.elapsedRealtime()
        liveTime.start()
        showDownCountAnim()
        ALog.e("推流地址 $livePushUrlString")
        mAlivcLivePusher!!.startPush(livePushUrlString)
        enterLiveRoom()

        // Polls the viewer count every 10,000 ms for at most 8 hours: 28,800,000 ms divided by
        // 10,000 ms gives 2,880 ticks. Each tick reuses mQueryCallBack.
        watchNumTimer = object : CountDownTimer(8 * 3600 * 1000, 10000) {
            override fun onFinish() {

            }

            override fun onTick(millisUntilFinished: Long) {
                HwsjApi.requestLiveNum(uuid!!, mQueryCallBack!!)
            }

        }
        watchNumTimer!!.start()
        // shortUrl always ends up holding something: the service's short link, or shareUrl on
        // error or on a null entity.
        HwsjApi.getShortUrl(shareUrl, object : RequestCallBack<SimpleData>() {
            override fun onError(exception: Throwable) {
                shortUrl = shareUrl
            }

            override fun onSuccess(entity: SimpleData?, message: String) {
                if (entity != null) {
                    this@LiveActivity.shortUrl = entity.shortUrl
                } else {
                    shortUrl = shareUrl
                }
            }

        })
    }

    /**
     * Joins the room named by targetId. On success it hides the retry link and announces the host
     * with command "2", which clients show as a room tip. On failure it shows the retry link,
     * which calls this method again.
     */
    private fun enterLiveRoom() {
        mLiveRoom.enterRoom(targetId, object : IMLVBLiveRoomListener.EnterRoomCallback {
            override fun onError(errCode: Int, errInfo: String) {
                ALog.e(String.format("进入直播间失败, code=%s,error=%s", errCode, errInfo))
                tvRetryLink.visibility = View.VISIBLE
            }

            override fun onSuccess() {
                ALog.e("加入直播间成功")
                tvRetryLink.visibility = View.GONE
                sendLiveMessage("2", "${user.name}来了")

            }
        })
    }

    /**
     * Fades and grows tvCountDown at the same time over 910 ms, played 3 times (repeatCount 2),
     * about 2.73 s in total. Only the alpha animation has a listener, and it drives the digits.
     */
    private fun showDownCountAnim() {
        val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
        alphaAnimation.duration = 910
        alphaAnimation.repeatMode = Animation.RESTART
        alphaAnimation.repeatCount = 2
        alphaAnimation.interpolator = LinearInterpolator()

        val scaleAnimation = ScaleAnimation(
            0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f
        )
        scaleAnimation.duration = 910
        scaleAnimation.repeatMode = Animation.RESTART
        scaleAnimation.repeatCount = 2
        scaleAnimation.interpolator = LinearInterpolator()

        // false means each child keeps its own linear interpolator instead of sharing one from the
        // set.
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(alphaAnimation)
        animationSet.addAnimation(scaleAnimation)
        tvCountDown.startAnimation(animationSet)

        alphaAnimation.setAnimationListener(object : Animation.AnimationListener {

            // Starts at 3: onAnimationStart shows 3, and each of the two repeats shows 2 and then
            // 1, decrementing after each display; onAnimationEnd hides the view.
            var count = 2 + 1
            override fun onAnimationStart(animation: Animation) {
                tvCountDown.visibility = View.VISIBLE
                tvCountDown.text = "" + count
                count--
            }

            override fun onAnimationEnd(animation: Animation) {
                tvCountDown.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {
                tvCountDown.text = "" + count

                count--
            }
        })
    }

    lateinit var commandadpter: CommandListAdapter
    lateinit var commandlist: MutableList<LiveMsg>
    /**
     * The first row is a type-0 entry holding a fixed rules notice in an HTML font tag. Chat rows
     * added later are type 1, with the sender name in their own font colour.
     */
    private fun initCommandList() {
        commandlist = ArrayList()
        commandlist.add(LiveMsg(0, user.head_image, "<font color=\"#7FFFD4\">${"我们提倡绿色直播，严禁涉恐，涉黄，涉群体性事件等直播内容。"}</font>"))
        commandadpter = CommandListAdapter(commandlist, this)
        liveCommandList.adapter = commandadpter
        liveCommandList.itemsCanFocus = false
        //设置listView的选择模式
        liveCommandList.choiceMode = AbsListView.CHOICE_MODE_MULTIPLE
    }

    /**
     * Creates a new live on the server with a start time of now and an end time one hour later. On
     * success it copies the returned ids and URLs and goes straight to startLiveView; unlike the
     * reuse path, there is no separate status update.
     */
    private fun createLiveStream() {
        var d = Date(System.currentTimeMillis())
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d)
        createLiveDateStr = date
        val calendar = Calendar.getInstance()
        calendar.time = d
        // Calendar rolls the date when needed, so a start at 23:30:00 gives an end of 00:30:00 on
        // the following day; both use the "yyyy-MM-dd HH:mm:ss" pattern.
        calendar.add(Calendar.HOUR, 1)
        d = calendar.time
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val endTime = sdf.format(d)
        val titleString = liveTitle.text.toString()
        HwsjApi.createLiveStream(
            titleString,
            getGoodIds(),
            coverUrl,
            createLiveDateStr,
            endTime,
            user.name,
            user.id.toString(),
            "1",
            user.id.toString(),
            "playing",
            "Android",
            1080,
            1920,
            "",
            user.current_user_store_role.store_id,
            attrIds,
            visibleType,
            transferType,
            miniVisibleType,
            object : RequestCallBack<CreateLiveInfo>() {
                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }

                override fun onError(exception: Throwable) {
                    hideProgressDialog()
                    startLiveTv.isEnabled = true
                    exception.handleThrowable(this@LiveActivity, true)
                }

                // A null entity skips startLiveView, but the progress dialog still closes and the
                // button is enabled again, so the host stays on the setup panel.
                override fun onSuccess(entity: CreateLiveInfo?, message: String) {
                    entity?.apply {
                        this@LiveActivity.uuid = entity.uuid
                        shareUrl = entity.page_url + "&groupid=" + user.group_id
                        liveId = entity.id.toString()
                        targetId = entity.userId.toString()
                        livePushUrlString = entity.push_url
                        startLiveView()
                    }
                    hideProgressDialog()
                    startLiveTv.isEnabled = true
                }

            })

    }

    /**
     * Joins the item_id of every selected good with commas, adding a comma only before non-first
     * entries. Ids 12 and 30 give "12,30", and an empty selection gives "".
     */
    private fun getGoodIds(): String {
        selecteLiveGoods ?: return ""
        val ids = StringBuilder()
        for (i in selecteLiveGoods.indices) {
            if (ids.isNotEmpty()) {
                ids.append(",")
            }
            ids.append(
                selecteLiveGoods[i].item_id
            )
        }
        return ids.toString()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request made by initPermission is handled. Any denied entry makes
        // hasPermissionDismiss true, even if every other entry was granted.
        if (mRequestCode == requestCode) {
            var hasPermissionDismiss = false
            for (element in grantResults) {
                // A single denial sends the user to the app settings page instead of
                // starting the content.
                if (element == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true
                }
            }
            //如果有权限没有被允许
            if (hasPermissionDismiss) {
                XPopup.Builder(this).asConfirm("提示", "已禁用权限，请手动授予",
                    null, "设置",
                    {
                        // Opens the system details page of this app's package so the user can
                        // grant the camera and microphone by hand; initContent does not run on
                        // this path.
                        val packageURI = Uri.parse("package:$packageName")
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                        startActivity(intent)
                    }, null, false)
                    .show()
            } else {
                initContent()
            }

        }

    }

    /**
     * 显示主播公告的滚动动画
     */
    private fun sendNotice(message: String) {
        if (animatorSet != null) {
            if (animatorSet!!.isRunning) {
                animatorSet!!.end()
                tvNotice.visibility = View.GONE
                tvNotice.translationX = 0f
            }
        }
        val metrics: Int = CommonUtils.getScreenWidthPx(this)
        tvNotice.text = "主播公告：$message"
        tvNotice.visibility = View.VISIBLE
        animatorSet = AnimatorSet()
        val animatorIn = ObjectAnimator.ofFloat(tvNotice, "translationX", metrics.toFloat(), 0f, 0f)
        val animatorOut = ObjectAnimator.ofFloat(tvNotice, "translationX", 0f, -metrics.toFloat(), -metrics.toFloat())
        animatorSet!!.play(animatorIn).before(animatorOut)
        animatorSet!!.duration = 6000
        animatorSet!!.start()
        animatorSet!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animator: Animator, isReverse: Boolean) {
                tvNotice.visibility = View.GONE
                tvNotice.translationX = 0f
            }
        })
    }

    /**
     * Fades a room tip in and out over 3 s (alpha 0 to 1 to 0) on the shared animatorSet2. The
     * view stays VISIBLE afterwards but ends fully transparent.
     */
    private fun showRoomTips(message: String) {
        tvRoomTips.visibility = View.VISIBLE
        tvRoomTips.text = message
        val alphaAnimator = ObjectAnimator.ofFloat(tvRoomTips, "alpha", 0f, 1f, 0f)
        animatorSet2.play(alphaAnimator)
        animatorSet2.duration = 3000
        animatorSet2.start()
    }

    /**
     * Builds a separate Retrofit client on Constants.BASEURL with a logging OkHttp client, then
     * sends the ticket ids with the live uuid and store id. The response status goes through
     * CommonUtils.checkHttpResponse, and failures are only printed. Both ticketIds and uuid are
     * asserted non-null.
     */
    fun sendTickets(ticketIds: String?) {
        val retrofit = Retrofit.Builder()
            .baseUrl(Constants.BASEURL)
            .client(CommonUtils.getOkHttpClientWithLog())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val service = retrofit.create(
            ApiService::class.java
        )
        (service.sendTicket(ticketIds!!, uuid!!, user.current_user_store_role.store_id) as Call<Any?>)
            .enqueue(object : Callback<Any?> {
                override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                    CommonUtils.checkHttpResponse(response.code(), this@LiveActivity, response.errorBody())
                    val body = response.body() as Map<*, *>?
                }

                override fun onFailure(call: Call<Any?>, t: Throwable) {
                    t.printStackTrace()
                }


            });
    }

    /**
     * Sends a custom room command with its text. Error 10017 shows the muted-user hint. On
     * success, only chat (command "1") adds the host's own line to the chat list; other commands
     * show nothing here.
     */
    fun sendLiveMessage(cmd: String, msg: String) {
        mLiveRoom.sendRoomCustomMsg(cmd, msg, object : IMLVBLiveRoomListener.SendRoomCustomMsgCallback {
            override fun onError(errCode: Int, errInfo: String) {
                ALog.e("sendRoomTextMsg error:")
                if (errCode == 10017) {
                    T.show(this@LiveActivity, "您已被禁言，暂时无法发送消息", 2)
                }
            }

            override fun onSuccess() {
                ALog.e("sendRoomTextMsg success:")
                if ("1" == cmd) {
                    commandadpter.addData(LiveMsg(1, user.head_image, "<font color=\"#FFE4C4\">${user.name}: </font>${msg}"))
                }
            }
        })
    }

    /**
     * While live, the back key never leaves the screen directly: it opens the end prompt once and
     * is consumed. Before going live, back behaves normally.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        return if (keyCode == KeyEvent.KEYCODE_BACK && isLiving) {
            if (!isClose) {
                showCloseDialog()
            }
            true
        } else super.onKeyDown(
            keyCode,
            event
        )

    }

    override fun onDestroy() {
        // The non-null assertion needs initView to have run, which set mQueryCallBack.
        mQueryCallBack!!.cancelRequest()
        // Once live, releasing the pusher is left to processEndLive, which also sets the field to
        // null. Here only a pusher from the setup phase is stopped and destroyed.
        if (!isLiving && mAlivcLivePusher != null) {
            try {
                mAlivcLivePusher!!.stopPreview()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mAlivcLivePusher!!.destroy()
        }

        super.onDestroy()
    }

    override fun onAudienceEnter(audienceInfo: AudienceInfo) {

    }

    override fun onAudienceExit(audienceInfo: AudienceInfo) {
    }

    override fun onError(errCode: Int, errMsg: String, extraInfo: Bundle) {
    }

    /**
     * Dispatches commands from the room: "1" adds a chat line with the sender's avatar and name,
     * "2" and "5" show a room tip, and "4" scrolls an anchor notice. Every other command,
     * including "3" and "7", is ignored on this side.
     */
    override fun onRecvRoomCustomMsg(roomID: String, userID: String, userName: String, userAvatar: String, cmd: String, message: String) {
        when (cmd) {
            //普通聊天消息
            "1" -> {
                commandadpter.addData(LiveMsg(1, userAvatar, "<font color=\"#FFE4C4\">${userName}: </font>${message}"))

            }
            //房间提示
            "2", "5" -> {
                showRoomTips(message)
            }
            //主播公告
            "4" -> {
                sendNotice(message)
            }
            else -> {
            }
        }
    }

    /**
     * Plain text room messages are not used; chat travels as custom command "1", handled above.
     */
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
