/*
 * Shows a full-screen popup that plays the given url on a looping video player, with a back button
 * and an optional confirm button. onCreate starts playback through initVideo, which sets up the
 * shared GSYVideoManager and IjkPlayerManager before calling setUp and startPlayLogic. onDismiss
 * then releases every video the manager holds.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.impl.FullScreenPopupView
import com.noober.background.view.BLTextView
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import kotlinx.android.synthetic.main.dialog_full_video.view.*
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class VideoFullDialog(val activity: Activity, val url: String,val isCheck: Boolean = false) : FullScreenPopupView(activity) {
    var confirmListener: ((String)-> Unit ) ? = null
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_full_video
    }

    override fun onCreate() {
        super.onCreate()
        initVideo()
        click(findViewById<ImageView>(R.id.tvBack)){
            dismiss()
        }
        // INVISIBLE rather than GONE keeps the confirm button's space in the layout when isCheck
        // is false.
        findViewById<BLTextView>(R.id.tvRight).visibility = if(isCheck) View.VISIBLE else View.INVISIBLE
        click(findViewById<BLTextView>(R.id.tvRight)){
            dismiss()
            // The listener receives the same url that the popup was playing.
            confirmListener?.invoke(url)
        }
    }

    private fun initVideo() {

        // These settings are global. They replace the player type and the whole option list for
        // every GSY player in the app, not only this one.
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT)
        //打开精准Seek操作
        val videoOptionModel =
            VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1)
        val list: MutableList<VideoOptionModel> = ArrayList()
        list.add(videoOptionModel)
        GSYVideoManager.instance().optionModelList = list
        videoPlayer.setProgressVisible(true)
        videoPlayer.setUp(url, true, "")
        videoPlayer.isLooping = true
        videoPlayer.startPlayLogic()
    }

    override fun onDismiss() {
        super.onDismiss()
        GSYVideoManager.releaseAllVideos()
    }

}
