/*
 * Plays back a recorded live stream and lets the viewer share it. A serialized IntroInfo string
 * arrives through the intent and is parsed in initContent. That one object then feeds the header
 * views, the goods and coupon popups, the ijk-backed player and every share payload. Sharing runs
 * in order: getShortUrl requests a short link, falls back to the full link on error or a null
 * result, and only then opens the share sheet. GSYVideoManager is a process-wide singleton, so the
 * lifecycle overrides forward pause, resume and release to it.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.IntroInfo
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.dialog.CommonDialog
import com.ixvalor.iotdata_ms.ui.dialog.GoodsBottomPopup
import com.ixvalor.iotdata_ms.ui.dialog.TicketsCenterPopup
import com.ixvalor.iotdata_ms.ui.dialog.ViewConvertListener
import com.ixvalor.iotdata_ms.ui.dialog.ViewHolder
import com.ixvalor.iotdata_ms.ui.fragment.SharePicFragment
import com.ixvalor.iotdata_ms.ui.widget.EmptyControlVideo
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.loadHead
import com.lxj.xpopup.XPopup
import com.makeramen.roundedimageview.RoundedImageView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.tencent.connect.share.QQShare
import com.tencent.connect.share.QzoneShare
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class WatchRecordActivity : BaseActivity() {

    companion object {
        /**
         * The extra must be a string that CommonUtils.getObjectFromStr can turn into IntroInfo,
         * because initContent reads the same "introInfo" key and parses it without a fallback.
         */
        fun start(c: Context, introInfo: String) {
            c.startActivity(
                Intent(c, WatchRecordActivity::class.java)
                    .putExtra("introInfo", introInfo)
            )
        }
    }

    /**
     * Assigned at the start of initContent; initVideo, initShare and every click handler read it,
     * so any use before that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var videoInfo: IntroInfo
    /**
     * Full playback-page link built once in initContent; share targets append "&shareSource=…" to
     * it, which works because it already carries a query string.
     */
    private var shareUrl: String = ""
    /**
     * Stays empty until a getShortUrl callback fills it, and each callback fills it before
     * showShareDialog runs, so the copy-link and share-picture actions always get a link.
     */
    private var shortUrl: String = ""//短链接
    override val contentViewLayout: Int get() {
        return R.layout.activity_watch_record
    }

    override fun initView() {
        // LIGHT_STATUS_BAR exists only from API 23 (M), so older devices get just the
        // fullscreen-layout flags and keep light status bar icons.
        window.decorView.systemUiVisibility =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE
                // keeps the insets from shifting when bars change.
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
        // A transparent status bar lets the video show through it.
        window.statusBarColor = Color.TRANSPARENT
    }

    override fun initContent() {
        super.initContent()
        // Must run before anything below, since every later line dereferences videoInfo.
        videoInfo =
            CommonUtils.getObjectFromStr(intent.getStringExtra("introInfo"), IntroInfo::class.java)
        // Group id comes from the logged-in user, not from the video, so the same recording yields
        // different links for users in different groups.
        shareUrl =
            "${com.ixvalor.iotdata_ms.app.Constants.BASEURL}api/cms_api/static/VideoH5/html/livebackplay.html?record_id=${videoInfo.id}&user_id=${videoInfo.userid}&groupid=${Constants.user.group_id}"
        findViewById<TextView>(R.id.tvUserName).text = videoInfo.username
        findViewById<TextView>(R.id.tvStore).text = videoInfo.storeName
        findViewById<RoundedImageView>(R.id.ivAuthorLogo).loadHead(videoInfo.head_image, false, "")
        findViewById<EmptyControlVideo>(R.id.videoPlayer).setThumb(this, videoInfo.cover)
        // Warms Glide's cache with the cover at 500x500. RESOURCE caches the decoded result, so
        // later loads of the same cover at that size, such as share previews, can skip a network
        // fetch.
        Glide.with(this).load(videoInfo.cover)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE).preload(500, 500)
        initVideo()

        initShare()
        // Closing the screen ends in onDestroy, which releases the player.
        findViewById<ImageView>(R.id.ivLiveClose).click {
            finish()
        }

        findViewById<ImageView>(R.id.goodsList).click {
            XPopup.Builder(this@WatchRecordActivity)
                .asCustom(GoodsBottomPopup(this@WatchRecordActivity, videoInfo.live_stream_id, "live_stream"))
                .show()
        }
        //设置商品数量
        val desc = videoInfo.desc
        // The empty case is split out because "".split(",") returns one empty element and would
        // show 1. For example, "a,b,c" gives 3 and "" gives 0.
        when {
            desc.isEmpty() -> {
                findViewById<TextView>(R.id.goodsNum).text =
                    "0"
            }
            else -> {
                findViewById<TextView>(R.id.goodsNum).text =
                    "${desc.split(",").size}"
            }
        }

        //优惠券中心
        if (videoInfo.item_coupon.isNullOrBlank()) {
            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift. An
            // invisible view also receives no taps, so the listener below never fires for
            // recordings without coupons.
            findViewById<ImageView>(R.id.ivTickets).visibility = View.INVISIBLE
        }
        findViewById<ImageView>(R.id.ivTickets).click {
            //优惠券中心
            XPopup.Builder(this@WatchRecordActivity)
                .asCustom(TicketsCenterPopup(this@WatchRecordActivity, videoInfo.live_stream_id, "live_stream"))
                .show()
        }

        //分享
        findViewById<ImageView>(R.id.ivLiveShare).click {
            // Each tap starts a new request, so the short link is fetched again every time the
            // sheet opens.
            getShortUrl()
        }
    }

    private fun initVideo() {
        // PlayerFactory and GSYVideoManager options are global, so this setup affects every later
        // GSY player in the process until another screen changes it.
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java)   //ijk模式
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT)
        // Category player, key "enable-accurate-seek", value 1: turns on ijk accurate seeking so
        // scrubbing lands on the chosen position rather than the nearest keyframe.
        val option = VideoOptionModel(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "enable-accurate-seek",
            1
        )
        val list: MutableList<VideoOptionModel> = ArrayList<VideoOptionModel>()
        list.add(option)
        // Assigning a new list replaces any options set earlier instead of adding to them.
        GSYVideoManager.instance().optionModelList = list
        GSYVideoType.setShowType(0)
        findViewById<EmptyControlVideo>(R.id.videoPlayer).setProgressVisible(true)
        findViewById<EmptyControlVideo>(R.id.videoPlayer).setUp(
            videoInfo.record_url,
            true,
            ""
        )
        // With looping off, playback stops at the end of the recording.
        findViewById<EmptyControlVideo>(R.id.videoPlayer).isLooping = false
        findViewById<EmptyControlVideo>(R.id.videoPlayer).startPlayLogic()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the global show type on exit so the next screen that uses the shared manager
        // starts from the same default.
        GSYVideoType.setShowType(0)
        // Releases the singleton's player; without this, decoding and audio could outlive the
        // activity.
        GSYVideoManager.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }

    private fun getShortUrl() {
        HwsjApi.getShortUrl(shareUrl, object : RequestCallBack<SimpleData>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            // On failure the full link is used, so sharing still works, just with a longer URL.
            override fun onError(exception: Throwable) {
                hideProgressDialog()
                shortUrl = shareUrl
                showShareDialog()
            }

            override fun onSuccess(entity: SimpleData?, message: String) {
                hideProgressDialog()
                // A null entity falls back to the full link, as on failure.
                if (entity != null) {
                    shortUrl = entity.shortUrl
                } else {
                    shortUrl = shareUrl
                }
                showShareDialog()
            }
        })
    }

    private fun showShareDialog() {
        CommonDialog.newInstance().setLayoutId(R.layout.dialog_share)
            .setConvertListener(object : ViewConvertListener {
                override fun convertView(
                    holder: ViewHolder,
                    dialog: BaseDialog
                ) {
                    // The Douyin entry in the shared layout is always hidden on this screen.
                    holder.getView<View>(R.id.tv_share_douyin).visibility =
                        View.GONE

                    holder.setOnClickListener(R.id.tv_share_friends) {
                        // Users in group 300 share to WeChat as a mini-program card carrying their
                        // own store name, the record id and the author id. Everyone else shares a
                        // plain web link with the video's store name, using 0 as the first
                        // argument.
                        if (Constants.user.group_id == 300) {
                            shareToWechatMini(
                                2,
                                videoInfo.title,
                                Constants.user.current_user_store_role.store_name,
                                shareUrl,
                                videoInfo.cover, videoInfo.userid,
                                videoInfo.id.toString(), videoInfo.userid,
                                0.toString()
                            )
                        } else {
                            shareToWechat(
                                0,
                                videoInfo.title,
                                videoInfo.storeName, shareUrl, videoInfo.cover
                            )
                        }
                        dialog.dismiss()
                    }
                    holder.setOnClickListener(R.id.tv_share_circle) {
                        // The moments title puts the user's store name in brackets before the
                        // video title, e.g. store "A" and title "T" give "【A】T". The first
                        // argument is 1, unlike the 0 used by the friends button.
                        shareToWechat(
                            1,
                            "【${Constants.user.current_user_store_role.store_name}】${videoInfo.title}",
                            videoInfo.title,
                            "$shareUrl&shareSource=weixin",
                            videoInfo.cover
                        )
                        dialog.dismiss()
                    }
                    holder.setOnClickListener(R.id.tv_share_weibo) {
                        // Passes null for the image path; the share-picture flow below calls the
                        // same method with a local file path instead.
                        shareToWeibo(
                            videoInfo.title, videoInfo.storeName, null,
                            "$shareUrl&shareSource=weibo",
                            videoInfo.cover
                        )
                        dialog.dismiss()
                    }
                    holder.setOnClickListener(R.id.tv_share_pic) {
                        // The sheet is dismissed first, so the picture fragment opens on its own.
                        dialog.dismiss()
                        val b = Bundle()
                        b.putString("userName", videoInfo.username)
                        b.putString("imgUrl", videoInfo.cover)
                        b.putString("content", videoInfo.title)
                        b.putString("storeName", videoInfo.storeName)
                        // The poster gets the short link, not the tagged share link used by the
                        // direct share buttons.
                        b.putString("url", shortUrl)
                        b.putString("headerUrl", videoInfo.head_image)
                        b.putString("shareId", 0.toString())
                        val f = SharePicFragment.init(b)
                        f.setOnSharePic(object : SharePicFragment.OnSharePic {
                            override fun onShare(type: Int, path: String) {
                                // Types 1 to 5 map to WeChat friends, WeChat moments, Weibo, QQ
                                // and Qzone; any other value is ignored.
                                when (type) {
                                    1 -> {
                                        //微信好友
                                        sharePicToWechat(0, path)
                                    }
                                    2 -> {
                                        //微信朋友圈
                                        sharePicToWechat(1, path)
                                    }
                                    3 -> {
                                        //微博
                                        shareToWeibo(
                                            videoInfo.title, "", path, "",
                                            videoInfo.cover
                                        )
                                    }
                                    4 -> {
                                        // Shadows the outer bundle b; this one holds only a local
                                        // image for QQ.
                                        val b = Bundle()
                                        b.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
                                        b.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, path)
                                        shareToQQ(0, b)
                                    }
                                    5 -> {
                                        val b = Bundle()
                                        b.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
                                        b.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, path)
                                        // Same image share as type 4, plus the auto-open flag so
                                        // the QQ client opens with Qzone sharing.
                                        b.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN)
                                        shareToQQ(0, b)
                                    }
                                }
                            }
                        })
                        f.show(supportFragmentManager, "pic")
                    }
                    holder.setOnClickListener(R.id.tv_share_url) {
                        // Copies shortUrl, which may be the full link if the short-link request
                        // failed or returned nothing.
                        CommonUtils.copyToClipboard(this@WatchRecordActivity, shortUrl)
                        T.show(
                            this@WatchRecordActivity,
                            "已复制链接到剪贴板",
                            2
                        )
                        dialog.dismiss()
                    }
                    holder.setOnClickListener(R.id.tv_share_qq) {
                        // QQ default type is a link card; the title, summary, target URL and image
                        // URL below make up its content.
                        val b = Bundle()
                        //分享类型
                        b.putInt(
                            QQShare.SHARE_TO_QQ_KEY_TYPE,
                            QQShare.SHARE_TO_QQ_TYPE_DEFAULT
                        )
                        b.putString(
                            QQShare.SHARE_TO_QQ_TITLE,
                            videoInfo.title
                        )

                        b.putString(
                            QQShare.SHARE_TO_QQ_SUMMARY,
                            videoInfo.storeName
                        )
                        //这条分享消息被好友点击后的跳转URL。
                        b.putString(
                            QQShare.SHARE_TO_QQ_TARGET_URL,
                            "$shareUrl&shareSource=qq"
                        )
                        b.putString(
                            QQShare.SHARE_TO_QQ_IMAGE_URL,
                            videoInfo.cover
                        )
                        b.putString(
                            QQShare.SHARE_TO_QQ_APP_NAME,
                            "示例应用"
                        )

                        shareToQQ(0, b)
                        dialog.dismiss()
                    }
                    holder.setOnClickListener(R.id.tv_share_zone) {
                        val b = Bundle()
                        // Qzone uses the raw "req_type" key with its image-text type rather than a
                        // QQShare constant.
                        b.putInt("req_type", QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT)
                        b.putString(QzoneShare.SHARE_TO_QQ_TITLE, videoInfo.title) //标题
                        b.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, videoInfo.storeName)  //摘要
                        b.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, "$shareUrl&shareSource=qq")  //内容地址
                        val imageList: ArrayList<String> = ArrayList()
                        // An empty cover is left out, so the image list can be empty instead of
                        // holding an empty URL.
                        if (videoInfo.cover.isNotEmpty()) {
                            imageList.add(videoInfo.cover)
                        }
                        b.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, imageList)
                        // First argument 1 differs from the 0 used for QQ friend shares and the QQ
                        // picture shares above.
                        shareToQQ(1, b)
                        dialog.dismiss()
                    }
                }
            })
            .setDimAmout(0.3f)
            .setShowBottom(true)
            .setAnimStyle(R.style.dialogEnterExitAnimation).show(supportFragmentManager)
    }

}
