/*
 * Shows one material item passed in as a serialized string and lets the user preview, share, or
 * download it. The screen is an activity whose item is parsed once in initView, which picks a
 * video, image or plain-file layout from the item's format and wires the click handlers. Sharing
 * and downloading each report to the server and update the on-screen counter only when that call
 * succeeds. Downloading also queues an Aria task into the public Download folder, and the
 * isPlayVideo flag decides whether the lifecycle callbacks drive the shared GSY video player.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Toast
import com.arialyy.aria.core.Aria
import com.arialyy.aria.util.CheckUtil
import com.ixvalor.iotdata_ms.MainApplication
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.DownloadInfo
import com.ixvalor.iotdata_ms.pojo.Material
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.CommonDialog
import com.ixvalor.iotdata_ms.ui.fragment.ViewBigImageFragment
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.loadHead
import com.ixvalor.iotdata_ms.utils.loadScaleImage
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.connect.share.QQShare
import kotlinx.android.synthetic.main.activity_material_detail.*
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import java.io.File

class MaterialDetailActivity : BaseActivity() {
    companion object {
        /**
         * The material travels as a string extra under the key "info", which initView parses back
         * into a Material, so callers must pass a string that parses as a Material.
         */
        fun start(c: Context, info: String) =
            c.startActivity(Intent(c, MaterialDetailActivity::class.java).putExtra("info", info))
    }

    override val contentViewLayout: Int = R.layout.activity_material_detail

    /**
     * Set at the start of initView; every handler and counter update reads it, so any use before
     * that point throws.
     */
    lateinit var info: Material

    /**
     * Becomes true only for image formats whose cover is more than twice the screen size, and
     * decides whether tvViewBig is shown.
     */
    var isNeedShowOriginal: Boolean = false

    /**
     * True only for the avi/mp4 branch, so the pause, resume and destroy hooks leave the global
     * video manager alone on image or file screens.
     */
    var isPlayVideo: Boolean = false

    override fun initView() {
        // Parsed before super.initView() and before any view is filled, because every later step
        // reads info.
        info = CommonUtils.getObjectFromStr(
            intent.getStringExtra("info"),
            Material::class.java
        )
        super.initView()
        initShare()
        loadHead(ivAuthorLogo, "", false, null)
        tvUserName.text = info.author_name
        tvStore.text = info.author_org_name
        tvContent.text = info.name
        tvShare.text = info.share_cnt.toString()
        tvDownload.text = info.download_cnt.toString()
        // Matching is exact and case-sensitive, so a format such as "MP4" or "JPG" falls into the
        // other-file branch.
        when (info.format) {
            "avi", "mp4" -> {
                tvInfo.text = "素材类型：视频 \n素材大小：${CommonUtils.formatFileSize(info.file_size)}"
                ivImage.visibility = View.GONE
                videoPlayer.visibility = View.VISIBLE
                ivFile.visibility = View.GONE
                isPlayVideo = true
                initVideo()
            }
            "bmp", "gif", "jpg", "png", "jpeg" -> {
                tvInfo.text = "素材类型：图片 \n素材大小：${CommonUtils.formatFileSize(info.file_size)}"
                ivImage.visibility = View.VISIBLE
                // Images more than twice the screen size get a button to view the original
                if (info.cover_width != 0 && info.cover_height != 0 && (info.cover_width > CommonUtils.getScreenWidthPx(
                        this
                    ) * 2 || info.cover_height > CommonUtils.getScreenHeightPx(this) * 2)
                ) {
                    // For example, on a 1080×1920 screen a 2500×1500 cover exceeds 2160 in width
                    // and sets the flag, while a cover with either side 0 never does.
                    isNeedShowOriginal = true
                }
                ivImage.loadScaleImage(info.file_url)
                videoPlayer.visibility = View.GONE
                ivFile.visibility = View.GONE
            }
            else -> {
                tvInfo.text = "素材类型：其他 \n素材大小：${CommonUtils.formatFileSize(info.file_size)}"
                ivImage.visibility = View.GONE
                videoPlayer.visibility = View.GONE
                ivFile.visibility = View.VISIBLE
            }
        }
        click(tvDownload) {
            // The download starts only after the storage permission is granted; a refusal shows a
            // message and closes the whole screen.
            RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { b ->
                    if (b)
                        download()
                    else {
                        T.show(this, "没有存储权限", 2)
                        finish()
                    }
                }
        }
        click(tvShare) {
            showShareDialog()
        }
        // Read after the format branch, because that branch is the only place that can set
        // isNeedShowOriginal.
        tvViewBig.visibility = if (isNeedShowOriginal) View.VISIBLE else View.GONE
        click(tvViewBig) {
            var bundle = Bundle()
            bundle.putString("url", info.file_url)
            var fragment = ViewBigImageFragment()
            fragment.arguments = bundle
            // The transaction is added to the back stack, so Back pops the full-size viewer and
            // returns to this screen, using the slide-out animation.
            supportFragmentManager.beginTransaction().apply {
                addToBackStack(null)
                setCustomAnimations(
                    R.anim.push_bottom_in, 0,
                    0, R.anim.push_bottom_out
                )
                replace(R.id.fragment_view, fragment)
            }.commitAllowingStateLoss()
        }
    }

    private fun initVideo() {
        // Selects the Ijk player engine and silences its logs before any option or URL is given to
        // the shared manager.
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT)
        val vOption = VideoOptionModel(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "enable-accurate-seek", 1
        )
        val list = ArrayList<VideoOptionModel>()
        list.add(vOption)
        // Replaces the global option list with this one entry, which asks for accurate seeking.
        GSYVideoManager.instance().optionModelList = list
        videoPlayer.setProgressVisible(true)
        videoPlayer.setUp(info.file_url, true, "")
        videoPlayer.setLooping(true)
        // The video loops and starts as soon as the screen builds; lifecycle hooks below pause,
        // resume and release it.
        videoPlayer.startPlayLogic()
    }

    private fun showShareDialog() {
        CommonDialog.newInstance().setLayoutId(R.layout.dialog_simple_share)
            .setConvertListener { h, d ->
                h.setOnClickListener(R.id.tv_share_friends) {
                    // Copying the link does not call addShareNum, so only the three app shares
                    // raise the share count.
                    addShareNum()
                    shareToWechatText(info.file_url)
                    d.dismiss()
                }
                h.setOnClickListener(R.id.tv_share_url) {
                    CommonUtils.copyToClipboard(this, info.file_url)
                    Toast.makeText(
                        this, "已复制链接到剪贴板",
                        Toast.LENGTH_SHORT
                    ).show()
                    d.dismiss()
                }
                h.setOnClickListener(R.id.tv_share_qq) {
                    addShareNum()
                    val bundle = Bundle()
                    bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
                    bundle.putString(QQShare.SHARE_TO_QQ_TITLE, "素材分享")
                    bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, info.file_url)
                    bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, info.file_url)
                    bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例应用")
                    shareToQQ(0, bundle)
                    d.dismiss()
                }
                h.setOnClickListener(R.id.tv_share_wework) {
                    addShareNum()
                    shareToWeworkText(info.file_url)
                    d.dismiss()
                }
            }
            .setDimAmout(0.3f)
            .setShowBottom(true)
            .setAnimStyle(R.style.dialogEnterExitAnimation)
            .show(supportFragmentManager)
    }

    /**
     * The share counter rises only after the server confirms; an error leaves the count unchanged
     * without telling the user.
     */
    fun addShareNum() {
        HwsjApi.addMaterialShare(info.id, object : RequestCallBack<String>() {
            override fun onSuccess(entity: String?, message: String) {
                info.share_cnt = info.share_cnt + 1
                tvShare.text = info.share_cnt.toString()
            }

            override fun onError(exception: Throwable) {
            }
        })
    }

    /**
     * The server download count is requested first, before the path check and the existence check,
     * so it is sent even when no new file is fetched.
     */
    fun download() {
        HwsjApi.addMaterialDownload(info.id, object : RequestCallBack<String>() {
            override fun onSuccess(entity: String?, message: String) {
                info.download_cnt = info.download_cnt + 1
                tvDownload.text = info.download_cnt.toString()
            }

            override fun onError(exception: Throwable) {
            }
        })
        val sdCard: File = Environment.getExternalStoragePublicDirectory("Download")
        // The file name comes from the item's name plus its format, for example "poster" and "png"
        // give ".../Download/poster.png".
        var savePath: String = sdCard.getAbsolutePath() + "/" + info.name + "." + info.format
        // Resolving the canonical path stops names containing separators or ".." from writing
        // outside the Download folder; such items return here without any dialog.
        if (!File(savePath).canonicalPath.startsWith(sdCard.canonicalPath + File.separator)) {
            return
        }
        // The name and current time travel with the Aria task as a JSON extend field.
        val d = DownloadInfo(info.name, "", CommonUtils.getNow())
        // An existing file at the path is treated as already downloaded, and only a dialog
        // pointing to the download list is shown.
        if (File(savePath).exists()) {
            XPopup.Builder(this)
                .asConfirm("提示", "文件已下载到${savePath}", "知道了", "查看",
                    OnConfirmListener {
                        MyDownloadActivity.start(this)
                    }, null, false
                ).show()
        } else if (CheckUtil.checkDPathConflicts(true, savePath, 1)) {
            // The task is created only when Aria's path-conflict check passes; if it fails,
            // nothing is queued and no dialog appears.
            Aria.download(MainApplication.appContext).load(info.file_url).setFilePath(savePath)
                .setExtendField(CommonUtils.getJsonStr(d)).create()
            XPopup.Builder(this)
                .asConfirm("提示", "文件正在下载中，下载完成会保存到${savePath}。可在我的下载查看下载进度。", "知道了", "查看",
                    OnConfirmListener {
                        MyDownloadActivity.start(this)
                    }, null, false
                ).show()
        }
    }

    override fun initContent() {
        super.initContent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every video held by the shared manager, which is why it is limited to screens
        // that started playback.
        if (isPlayVideo)
            GSYVideoManager.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        if (isPlayVideo)
            GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (isPlayVideo)
            GSYVideoManager.onResume()
    }
}
