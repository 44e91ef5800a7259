/*
 * Shows one project work, passed in as a serialized string extra, and lets the user delete it.
 * initContent decodes the extra into info, then picks a display by format: video and audio both
 * play through initVideo in the looping GSY player, and images load into ivImage. The lifecycle
 * overrides forward pause, resume and destroy to GSYVideoManager so playback follows the screen.
 * Deleting calls HwsjApi.delProjectWorks, posts DelWorksEvent on success and closes. Image works
 * can also open ViewBigImageFragment over the fragment_view container.
 */
package com.ixvalor.iotdata_ms.ui.create

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.ProjectWork
import com.ixvalor.iotdata_ms.pojo.event.DelWorksEvent
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.fragment.ViewBigImageFragment
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.isAudio
import com.ixvalor.iotdata_ms.utils.isImage
import com.ixvalor.iotdata_ms.utils.isVideo
import com.ixvalor.iotdata_ms.utils.loadScaleImage
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory

import kotlinx.android.synthetic.main.activity_work_detail.*

import org.greenrobot.eventbus.EventBus

import tv.danmaku.ijk.media.player.IjkMediaPlayer

class WorkDetailActivity : BaseActivity() {
    companion object {
        /**
         * The "info" key must match the one initContent reads, and the string must be something
         * CommonUtils.getObjectFromStr can turn back into a ProjectWork.
         */
        fun start(c: Context, info: String) {
            c.startActivity(Intent(c, WorkDetailActivity::class.java)
                .putExtra("info", info))
        }
    }

    /**
     * Assigned in initContent; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var info: ProjectWork

    override val contentViewLayout: Int = R.layout.activity_work_detail

    override fun initView() {
        super.initView()
        // 布局延伸到状态栏下方，6.0及以上状态栏使用深色图标
        window.decorView.systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        // 透明状态栏
        window.statusBarColor = Color.TRANSPARENT
    }

    override fun initContent() {
        super.initContent()
        // The non-null cast throws if decoding yields null or another type, so the screen cannot
        // open without a valid extra.
        info = CommonUtils.getObjectFromStr(
            intent.getStringExtra("info"),
            ProjectWork::class.java
        ) as ProjectWork

        tvUserName.text = info.owner_name
        tvTitle.text = info.name

        // Checked in order video, audio, image; a format matching none sets neither view's
        // visibility, leaving the layout defaults.
        if (isVideo(info.format)) {
            // 视频

            initVideo(info.url)
            videoPlayer.hideMusicImg()
            videoPlayer.visibility = View.VISIBLE
            ivImage.visibility = View.GONE
            videoPlayer.setThumb(this,"")
        } else {
            if (isAudio(info.format)) {
                // 音频
                initVideo(info.url)
                videoPlayer.visibility = View.VISIBLE
                ivImage.visibility = View.GONE
                // The music image is what tells audio apart from video, which hides it.
                videoPlayer.showMusicImg()
            } else {
                // 图片
                if (isImage(info.format)) {

                    videoPlayer.visibility = View.GONE
                    // The thumbnail is preferred, and an empty thumb falls back to the full url.
                    if (info.thumb.isNotEmpty()) {
                        ivImage.loadScaleImage(info.thumb)
                    }else{
                        ivImage.loadScaleImage(info.url)
                    }
                    ivImage.visibility = View.VISIBLE
                }
            }
        }

        btnConfirm.click {
            HwsjApi.delProjectWorks(info.id, object : RequestCallBack<String>() {
                override fun onSuccess(entity: String?, message: String) {
                    hideProgressDialog()
                    T.show(this@WorkDetailActivity, "删除成功", 2)
                    // Lets any EventBus subscriber know a work was removed before this screen
                    // closes.
                    EventBus.getDefault().post(DelWorksEvent())
                    finish()
                }

                override fun onError(exception: Throwable) {
                    hideProgressDialog()
                    exception.handleThrowable(this@WorkDetailActivity)
                }
            })
        }

        tvBack.click {
            finish()
        }
        // The enlarge button shows only for image works, and the fragment is handed the
        // full url.
        tvViewBig.visibility = if (isImage(info.format)) View.VISIBLE else View.GONE
        tvViewBig.click {
            //show viewBigFragment
            val fragment = ViewBigImageFragment().apply {
                val bundle = Bundle()
                bundle.putString("url", info.url)
                arguments = bundle
            }

            // addToBackStack makes Back pop the fragment instead of closing the activity. The
            // animations slide it in from the bottom and out on pop. commitAllowingStateLoss does
            // not throw if the state was already saved.
            supportFragmentManager.beginTransaction().addToBackStack(null).setCustomAnimations(
                R.anim.push_bottom_in,
                0,
                0,
                R.anim.push_bottom_out
            ).replace(R.id.fragment_view, fragment)
                .commitAllowingStateLoss()
        }

    }

    /**
     * The play manager is set to Ijk on every call, before setUp, so the player is created with
     * it.
     */
    private fun initVideo(url: String) {
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT)

        // 显示进度条
        videoPlayer.setProgressVisible(true)
        // In GSY's setUp, true asks the player to cache while playing, and the empty string is the
        // title.
        videoPlayer.setUp(url, true, "")
        videoPlayer.isLooping = true
        videoPlayer.startPlayLogic()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the shared player so playback stops once the screen is gone.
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

    /**
     * Deletes by id and shows a toast, but unlike the button handler it neither posts
     * DelWorksEvent nor finishes.
     */
    private fun delWorks(id: Int) {
        HwsjApi.delProjectWorks(id, object : RequestCallBack<String>() {
            override fun onSuccess(entity: String?, message: String) {
                hideProgressDialog()
                T.show(this@WorkDetailActivity, "删除成功", 2)
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                exception.handleThrowable(this@WorkDetailActivity)
            }
        })
    }
}
