/*
 * Plays one template video in a looping IJK-backed player and sends the template to the server for
 * chosen video accounts. The template comes from the string extra passed to start. initContent
 * reads it, so initView must already have run. On open, getAccounts fills the douyin and kuaishou
 * account lists in the background. transformContent builds the request, and its
 * TransformContentCallBack chains a second batch request that BatchTransCallBack finishes. The
 * shared video manager is paused, resumed and released along with the activity.
 */
package com.ixvalor.iotdata_ms.ui.create

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.View
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.TemplateBean
import com.ixvalor.iotdata_ms.pojo.VideoAccounts
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.XPopup
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import kotlinx.android.synthetic.main.activity_template_video.*
import org.json.JSONArray
import org.json.JSONObject
import tv.danmaku.ijk.media.player.IjkMediaPlayer

class TemplateVideoActivity : BaseActivity() {
    /**
     * Set only in initView. It is read by initContent, initVideo, transformContent and
     * TransformContentCallBack, so any of these fails if it runs first.
     */
    lateinit var info: TemplateBean

    override fun initView() {
        // The light status bar flag, which gives dark icons on the transparent bar, exists only
        // from API 23. Older versions keep just the layout flags.
        window.decorView.systemUiVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        else View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT
        info = CommonUtils.getObjectFromStr(intent.getStringExtra("info"), TemplateBean::class.java)
    }

    override fun initContent() {
        super.initContent()
        tvUserName.text = info.creator
        tvTitle.text = info.title
        videoPlayer.setThumb(this, info.cover)
        initVideo()
        btnConfirm.click {
            // The cast gives access to confirmListener, which the base popup type returned by
            // asCustom does not have.
            val popup = XPopup.Builder(this).asCustom(TransTemplateBottomPopup(this, 1)) as TransTemplateBottomPopup
            popup.confirmListener = {

            }
            popup.show()
        }
        tvBack.click {
            finish()
        }
        //获取账号列表信息
        getAccounts()
    }

    private fun transformContent(type: Int, list: List<VideoAccounts>) {
        showProgressDialog("转换中...")
        // Type 1 gives kuaishou and any other value douyin, so both 0 and 2 give douyin.
        // TransformContentCallBack gets the same type to pick its trans_type.
        val content_type = when (type) {
            1 -> "kuaishou"
            else -> "douyin"
        }
        val data = JSONObject()
        val appIdArray = JSONArray()
        // Account IDs keep list order. An empty list sends an empty array.
        list.forEach {
            appIdArray.put(it.ID)
        }
        data.putOpt("app_id", appIdArray)
        val tagArray = JSONArray()
        // A null tag_info leaves tagArray empty. Each tag otherwise becomes an object with key and
        // label.
        info.tag_info?.let {
            it.forEach { tag ->
                val json = JSONObject()
                json.put("key", tag.tag_id)
                json.put("label", tag.tag_name)
                tagArray.put(json)
            }
        }
        // Unlike app_id, the tags go as a JSON string rather than a nested array.
        data.put("tags", tagArray.toString())
        data.put("title", info.title)
        data.put("source_from", info.id)
        data.put("source_len", info.video_length)
        data.put("source_url", info.video_url)
        // The dialog shown above stays open across this request and the follow-up batch request.
        // Only TransformContentCallBack.onError or BatchTransCallBack hides it.
        HwsjApi.batchAddMediaContent(
            type = content_type,
            json = data,
            callBack = TransformContentCallBack(this@TemplateVideoActivity, type)
        )
    }

    private fun initVideo() {
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT)
        // Value 1 in the player category enables accurate seeking. Assigning the list sets the
        // options on the shared manager instance.
        val option = VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1)
        val optionModelList = ArrayList<VideoOptionModel>()
        optionModelList.add(option)
        GSYVideoManager.instance().optionModelList = optionModelList
        videoPlayer.setProgressVisible(true)
        // The second argument turns on caching while playing, and the title is empty.
        videoPlayer.setUp(info.video_url, true, "")

        videoPlayer.isLooping = true
        videoPlayer.startPlayLogic()
    }

    /**
     * Filled by getAccounts. Each success appends without clearing, so a repeat call adds the same
     * accounts again.
     */
    val douyin_acc = ArrayList<VideoAccounts>()
    val kuaishou_acc = ArrayList<VideoAccounts>()
    fun getAccounts() {
        // The two requests are independent and can finish in either order. An empty or null result
        // leaves that list unchanged.
        HwsjApi.getVideoAccounts("douyin", object : RequestCallBack<List<VideoAccounts>>() {
            override fun onSuccess(entity: List<VideoAccounts>?, message: String) {
                entity?.let {
                    if (it.isNotEmpty()) {
                        douyin_acc.addAll(it)
                    }
                }
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@TemplateVideoActivity, false)
            }

        })
        HwsjApi.getVideoAccounts("kuaishou", object : RequestCallBack<List<VideoAccounts>>() {
            override fun onSuccess(entity: List<VideoAccounts>?, message: String) {
                entity?.let {
                    if (it.isNotEmpty()) {
                        kuaishou_acc.addAll(it)
                    }
                }
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@TemplateVideoActivity, false)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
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

    override val contentViewLayout = R.layout.activity_template_video

    companion object {
        /**
         * info must be a string that CommonUtils.getObjectFromStr can turn into a TemplateBean,
         * because initView parses it.
         */
        fun start(c: Context, info: String) {
            val intent = Intent(c, TemplateVideoActivity::class.java)
            intent.putExtra("info", info)
            c.startActivity(intent)
        }
    }
}
