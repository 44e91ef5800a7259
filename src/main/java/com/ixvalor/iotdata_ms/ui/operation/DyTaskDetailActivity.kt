/*
 * Shows one video task passed in as a serialized string, lets the user cancel or publish it, and
 * plays the task's video in a looping preview. initView decodes the task into info, styles a
 * status label from it, wires two buttons to HwsjApi.postDyTaskWithType with the task id, and
 * fills the text fields. initContent then configures the shared GSYVideoManager and loads the
 * video and cover from that same info. Both request callbacks close the screen on success and pass
 * errors to handleThrowable. Pause, resume and destroy are forwarded to GSYVideoManager so
 * playback follows the activity's lifecycle.
 */
package com.ixvalor.iotdata_ms.ui.operation

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.DyTaskBean
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.EmptyControlVideo
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.color
import com.noober.background.view.BLTextView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class DyTaskDetailActivity : BaseActivity() {
    override val contentViewLayout: Int = R.layout.activity_dy_task_detail

    /**
     * Assigned at the top of initView and read by every later step there and by initVideo. Reading
     * it before initView runs throws UninitializedPropertyAccessException.
     */
    lateinit var info: DyTaskBean

    override fun initView() {
        // The cast to the non-null DyTaskBean type throws if the extra is missing or cannot be
        // decoded, so the screen needs the string that start passes.
        info = CommonUtils.getObjectFromStr(
            intent.getStringExtra("info"),
            DyTaskBean::class.java
        ) as DyTaskBean

        super.initView()

        //状态标签样式
        val tvState = findViewById<TextView>(R.id.tvState)
        (tvState.background as GradientDrawable).run {
            // Each status sets the stroke and the text color from one color resource and decides
            // whether the bottom bar is shown. Statuses 2, 3 and 5 show the bar, each with its own
            // submit text. A status outside 1 to 6 leaves the label and bar as the layout defines
            // them.
            when (info.status) {
                1 -> {//上传中
                    setStroke(1, color(R.color.status2))
                    tvState.setTextColor(color(R.color.status2))
                    tvState.text = "上传中"
                    // INVISIBLE rather than GONE keeps the bar's space in the layout.
                    findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.INVISIBLE
                }
                2 -> {//已上传
                    setStroke(1, color(R.color.status2))
                    tvState.setTextColor(color(R.color.status2))
                    tvState.text = "已上传"
                    findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.VISIBLE
                    findViewById<BLTextView>(R.id.btnSubmit).text = "立即发布"
                }
                3 -> {//上传失败
                    setStroke(1, color(R.color.status2))
                    tvState.setTextColor(color(R.color.status2))
                    tvState.text = "上传失败"
                    findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.VISIBLE
                    findViewById<BLTextView>(R.id.btnSubmit).text = "重新上传"
                }
                4 -> {//已执行
                    setStroke(1, color(R.color.status1))
                    tvState.setTextColor(color(R.color.status1))
                    tvState.text = "已执行"
                    findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.INVISIBLE
                }
                5 -> {//发布失败
                    setStroke(1, color(R.color.status2))
                    tvState.setTextColor(color(R.color.status2))
                    tvState.text = "发布失败"
                    findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.VISIBLE
                    findViewById<BLTextView>(R.id.btnSubmit).text = "重新发布"
                }
                6 -> {//已取消
                    setStroke(1, color(R.color.status3))
                    tvState.setTextColor(color(R.color.status3))
                    tvState.text = "已取消"
                    findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.INVISIBLE
                }
            }
        }


        //取消按钮
        findViewById<BLTextView>(R.id.tvCancel).click {
            // Sends request type 2 for this task id. On success a toast confirms and the screen
            // closes.
            HwsjApi.postDyTaskWithType(
                2,
                info.id,
                object : RequestCallBack<String>() {
                    override fun onSuccess(entity: String?, message: String) {
                        T.show(this@DyTaskDetailActivity, "取消成功", 2)
                        finish()
                    }

                    override fun onError(exception: Throwable) {
                        exception.handleThrowable(this@DyTaskDetailActivity)
                    }
                })
        }

        //提交按钮
        findViewById<BLTextView>(R.id.btnSubmit).click {
            // Only status 2 sends a request, with type 1. Taps under any other status do nothing
            // in this handler.
            if (info.status == 2) {
                HwsjApi.postDyTaskWithType(
                    1,
                    info.id,
                    object : RequestCallBack<String>() {
                        override fun onSuccess(entity: String?, message: String) {
                            T.show(this@DyTaskDetailActivity, "发布成功", 2)
                            finish()
                        }

                        override fun onError(exception: Throwable) {
                            exception.handleThrowable(this@DyTaskDetailActivity)
                        }
                    })
            }
        }

        findViewById<TextView>(R.id.tvTitle).text = info.task_name

        // With actual_finish_time set, the text has two lines, the scheduled time first and the
        // actual time second. When it is null, only the scheduled line appears.
        var tvInfoStr = "预计发送：${CommonUtils.formatDate(info.scheduled_send_time)}"
        if (info.actual_finish_time != null) {
            tvInfoStr += "\n实际发送：${CommonUtils.formatDate(info.actual_finish_time!!)}"
        }
        findViewById<TextView>(R.id.tvInfo).text = tvInfoStr

        findViewById<TextView>(R.id.tvContent).text = info.video_title

        // Codes 2, 4, 5, 6 and 7 have their own labels, and every other code falls to the default
        // label. Code 0 still gets the default text, but the view is hidden just below.
        findViewById<TextView>(R.id.tvVideoStatus).text = "抖音状态：" + when (info.video_status) {
            2 -> "不适宜公开"
            4 -> "审核中"
            5 -> "公开视频"
            6 -> "好友可见"
            7 -> "私密视频"
            else -> {
                "已发布"
            }
        }
        findViewById<TextView>(R.id.tvVideoStatus).visibility =
            if (info.video_status == 0) View.GONE else View.VISIBLE

    }

    override fun initContent() {
        // initVideo reads info, so it depends on initView having assigned it before this runs.
        super.initContent()
        initVideo()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Frees the players held by the shared manager once the screen is gone.
        GSYVideoManager.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        // Pausing and resuming through the manager keeps playback in step with the activity being
        // hidden and shown.
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
    }


    private fun initVideo() {

        // These settings go to process-wide state in PlayerFactory and GSYVideoManager, so they
        // also reach players created later. They are set before setUp so that this video is
        // prepared with them.
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java) //IJK内核
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT)    // 关闭日志

        val videoOptionModel = VideoOptionModel(
            IjkMediaPlayer.OPT_CATEGORY_PLAYER,
            "enable-accurate-seek",
            1
        )
        val list = arrayListOf<VideoOptionModel>()
        list.add(videoOptionModel)
        // Replaces the whole option list with this single entry, which turns on the
        // player-category accurate-seek option.
        GSYVideoManager.instance().optionModelList = list


        findViewById<EmptyControlVideo>(R.id.videoPlayer).setProgressVisible(true) //显示进度条

        // Loads file_url as the source. Looping and the status overlay are then set on the same
        // view.
        findViewById<EmptyControlVideo>(R.id.videoPlayer).setUp(
            info.file_url,
            true,
            ""
        )
        findViewById<EmptyControlVideo>(R.id.videoPlayer).setLooping(true)//循环播放
        // The overlay is shown from the start so that the first tap on the preview is received.
        findViewById<EmptyControlVideo>(R.id.videoPlayer).ivStatus.visibility =
            View.VISIBLE//初始用显示暂停能接收点击的图层
        //增加封面，无封面时取视频截帧
        var cover = if (info.cover.length > 0) {
            info.cover
        } else {
            "${info.file_url}?x-oss-process=video/snapshot,t_1000,w_400,h_0,f_jpg"
        }

        findViewById<EmptyControlVideo>(R.id.videoPlayer).setThumb(this, cover)
    }


    companion object {
        /**
         * Callers pass the task already serialized in the form that CommonUtils.getObjectFromStr
         * reads back into DyTaskBean. It travels under the "info" extra that initView reads.
         */
        fun start(c: Context, info: String) {
            c.startActivity(Intent(c, DyTaskDetailActivity::class.java).putExtra("info", info))
        }
    }
}
