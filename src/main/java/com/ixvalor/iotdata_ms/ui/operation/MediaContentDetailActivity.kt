/*
 * Shows one media content record, passed in as a JSON string extra, labels it with its review
 * status and plays its video in a looping player. Callers use start to pass the JSON under "info".
 * initView parses it into info before anything reads it, then sets the button labels and layout by
 * status and calls initVideo to configure the shared player manager. The lifecycle overrides
 * forward pause, resume and destroy to the global GSYVideoManager, so playback follows the screen.
 */
package com.ixvalor.iotdata_ms.ui.operation

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.MediaContentBean
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.EmptyControlVideo
import com.ixvalor.iotdata_ms.ui.widget.TagTextView
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.noober.background.view.BLTextView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import kotlinx.android.synthetic.main.activity_media_content_detail.*
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class MediaContentDetailActivity: BaseActivity() {
    override val contentViewLayout = R.layout.activity_media_content_detail
    /**
     * Assigned in initView from the "info" extra; initVideo and the edit click both read it, so
     * they must run after that assignment.
     */
    lateinit var info: MediaContentBean


    override fun initView() {
        super.initView()

        info = CommonUtils.getObjectFromStr(intent.getStringExtra("info"), MediaContentBean::class.java)

        // Statuses 2 and 3 get the delete label; any other value, unknown codes included, falls
        // into the pending branch. Each branch's last expression becomes the tag text shown beside
        // the title.
        val status = when (info.status) {
            2 -> {
                tvCancel.text = "删除"
                btnSubmit.visibility = View.VISIBLE
                "未通过"
            }
            3 -> {
                tvCancel.text = "删除"
                "已通过"
            }
            else -> {
                //取消
                tvCancel.text = "取消"
                btnSubmit.visibility = View.GONE
                // With the submit button gone, weight 2 lets edit take the space the hidden button
                // leaves. The cast requires btnEdit to sit inside a LinearLayout.
                val editLayoutParams = btnEdit.layoutParams as LinearLayout.LayoutParams
                editLayoutParams.weight = 2f
                btnEdit.layoutParams = editLayoutParams
                btnEdit.invalidate()
                "待审核"
            }
        }
        tvTitle.setContentAndTag(info.title, arrayListOf(status))

        initVideo()

        btnEdit.click {
            // The edit screen receives the record re-serialised to JSON, with false as the third
            // argument.
            MediaContentEditActivity.start(this, CommonUtils.getJsonStr(info), false)
        }

    }

    override fun initContent() {
        super.initContent()
    }

    private fun initVideo() {
        // The player type and options are set on process-wide managers before setUp, so they
        // affect every player created afterwards, not only this one.
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT)
        val option = VideoOptionModel(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "enable-accurate-seek",
            1
        )
        val list: MutableList<VideoOptionModel> = ArrayList()
        list.add(option)
        // This list replaces any option list set earlier on the shared manager.
        GSYVideoManager.instance().optionModelList = list

        videoPlayer.setProgressVisible(true)
        // The true flag asks GSY to cache while playing; the title is empty.
        videoPlayer.setUp(info.source_url, true, "")

        videoPlayer.isLooping = true

        videoPlayer.ivStatus.visibility = View.VISIBLE
        // OSS video snapshot used as the thumbnail
        videoPlayer.setThumb(
            this,
            "${info.source_url}?x-oss-process=video/snapshot,t_1000,w_400,h_0,f_jpg"
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every video the shared manager holds, not just this screen's player.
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

    companion object {
        /**
         * info must be MediaContentBean JSON, because initView parses the extra into that class.
         */
        fun start(c: Context, info: String) {
            c.startActivity(
                Intent(c, MediaContentDetailActivity::class.java)
                    .putExtra("info", info)
            )
        }
    }
}
