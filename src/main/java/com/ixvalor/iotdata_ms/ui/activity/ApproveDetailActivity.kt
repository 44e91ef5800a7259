/*
 * Shows one material for review and lets the reviewer pass or deny it. start() passes the material
 * as a string plus an index; initView rebuilds the Material and picks a video player, an image or
 * a generic file icon from its format. Confirmed audits go through HwsjApi.auditMaterials and
 * broadcast "approveMaterial" on EventBus. The lifecycle overrides pause, resume and release the
 * shared GSYVideoManager only when a video was started.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.Material
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.loadImage
import com.lxj.xpopup.XPopup
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import kotlinx.android.synthetic.main.activity_approve_detail.*
import org.greenrobot.eventbus.EventBus
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class ApproveDetailActivity : BaseActivity() {

    /**
     * This field is lateinit, so reading it before initView assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var info: Material
    /**
     * This flag gates every GSYVideoManager call in the lifecycle methods, so image and file
     * screens never touch the shared video manager.
     */
    var isPlayVideo = false
    var index: Int = 0

    override val contentViewLayout = R.layout.activity_approve_detail

    companion object {
        /**
         * The index controls whether the pass and deny buttons are shown; see the check at the end
         * of initView.
         */
        fun start(c: Context, index: Int, info: String) {
            val i = Intent(c, ApproveDetailActivity::class.java)
            i.putExtra("info", info)
            i.putExtra("index", index)
            c.startActivity(i)
        }
    }

    override fun initView() {
        // info and index are set before super.initView() and before any view code that reads them.
        info = CommonUtils.getObjectFromStr(intent.getStringExtra("info"), Material::class.java)
        index = intent.getIntExtra("index", 0)
        super.initView()
        initShare()
        tvTitle.text = info.name
        val suffix = info.format
        // The format match is exact and case-sensitive. For example, "MP4" or "JPG" falls into the
        // else branch and shows the file icon.
        when (suffix) {
            "mp4", "avi" -> {
                ivImage.visibility = View.GONE
                videoPlayer.visibility = View.VISIBLE
                ivFile.visibility = View.GONE
                isPlayVideo = true
                initVideo()
            }
            "jpg", "jpeg", "png", "gif", "bmp" -> {
                ivImage.visibility = View.VISIBLE
                ivImage.loadImage(info.file_url)
                videoPlayer.visibility = View.GONE
                ivFile.visibility = View.GONE
            }
            else -> {
                ivImage.visibility = View.GONE
                videoPlayer.visibility = View.GONE
                ivFile.visibility = View.VISIBLE
            }
        }

        tvShare.click {
            CommonUtils.copyToClipboard(this@ApproveDetailActivity, info.file_url)
            T.show(this, "已复制链接到剪贴板", 2)
        }
        // The audit type codes are 1 for pass and 2 for deny.
        tvPass.click {
            approveReq(1)
        }
        tvDeny.click {
            approveReq(2)
        }
        // Only index 0 shows the audit buttons. For any other index, their visibility stays
        // whatever the layout sets.
        if (index == 0) {
            tvPass.visibility = View.VISIBLE
            tvDeny.visibility = View.VISIBLE
        }
    }

    /**
     * The request is sent only after the user confirms the popup, and it audits a list holding
     * just this material's id.
     */
    private fun approveReq(type: Int) {
        XPopup.Builder(this).asConfirm("提示", "确定审核的结果么？") {
            HwsjApi.auditMaterials(arrayListOf(info.id), type, object : RequestCallBack<String>() {
                override fun onSuccess(entity: String?, message: String) {
                    // After a successful audit, the pass and deny buttons are hidden and the share
                    // action is shown, so the same material cannot be audited again from this
                    // screen.
                    tvShare.visibility = View.VISIBLE
                    tvPass.visibility = View.GONE
                    tvDeny.visibility = View.GONE
                    T.show(this@ApproveDetailActivity, "审核成功", 2)
                    EventBus.getDefault().post("approveMaterial")
                }

                override fun onError(exception: Throwable) {
                    handleThrowable(exception, this@ApproveDetailActivity)
                }

            })
        }.show()
    }

    private fun initVideo() {
        val source1 = info.file_url
        // These calls set the global player type and option list on the shared GSYVideoManager
        // instance before setUp, so they also affect any other player that uses the manager. The
        // option enables accurate seeking.
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT)
        val model = VideoOptionModel(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "enable-accurate-seek",
            1
        )
        val list = ArrayList<VideoOptionModel>()
        list.add(model)
        GSYVideoManager.instance().optionModelList = list

        videoPlayer.setProgressVisible(true)
        videoPlayer.setUp(source1, true, "")
        // Looping is set before playback starts, so the clip restarts by itself when it ends.
        videoPlayer.isLooping = true
        videoPlayer.startPlayLogic()
    }

    override fun initContent() {
        super.initContent()
    }

    /**
     * Releasing all videos on destroy frees the shared player. Pausing and resuming with the
     * activity stops playback while the screen is in the background.
     */
    override fun onDestroy() {
        super.onDestroy()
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
