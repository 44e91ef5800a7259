/*
 * Shows the user's own works in two tabs, each a WorkListFragment, and adds a batch select mode,
 * keyword search and sharing on top of them. The tvRight button and the select-mode views lock
 * paging while a selection is made, then send the chosen action to the fragment on the visible
 * page. Search text is posted on the EventBus as a WorkSearchEvent and is not passed to the
 * fragments directly. For sharing, getShortUrl fills shortUrl and then opens the share dialog
 * through showShareDialog. shareToDouyin counts the share, downloads the video and gives the local
 * file to the TikTok open SDK.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import com.bytedance.sdk.open.aweme.TikTokOpenApiFactory
import com.bytedance.sdk.open.aweme.base.TikTokMediaContent
import com.bytedance.sdk.open.aweme.base.TikTokVideoObject
import com.bytedance.sdk.open.aweme.share.Share
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.pojo.IntroInfo
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.pojo.event.WorkSearchEvent
import com.ixvalor.iotdata_ms.ui.adapter.TabAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.CommonDialog
import com.ixvalor.iotdata_ms.ui.fragment.WorkListFragment
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.DownloadUtil
import com.ixvalor.iotdata_ms.utils.click
import kotlinx.android.synthetic.main.activity_my_works.*
import org.greenrobot.eventbus.EventBus
import java.io.File

class MyWorksActivity : BaseActivity() {
    override val contentViewLayout: Int = R.layout.activity_my_works

    /**
     * True while batch select mode is on. The tvRight enter branch sets it and only doneXiaJia
     * clears it.
     */
    var isOff = false
    /**
     * Holds one WorkListFragment per tab, in tab order, so fragments[viewPager.currentItem] is the
     * fragment on the visible page.
     */
    var fragments: ArrayList<Fragment> = ArrayList()
    /**
     * Written only by getShortUrl's callbacks: either the server's short link or, if that fails,
     * the full long URL.
     */
    var shortUrl: String = ""

    override fun initContent() {
        initShare()
        val tabs: ArrayList<IdName> = arrayListOf()
        // Each tab id is passed to its fragment as the "index" argument. The first tab therefore
        // gets index 2 and the second gets index 1.
        tabs.add(0, IdName(2, "小视频"))
        tabs.add(1, IdName(1, "笔记"))
        viewPager.adapter = TabAdapter(
            supportFragmentManager, tabs, fragments
        )
        // Keeps both pages alive, because the limit equals the tab count of 2.
        viewPager.offscreenPageLimit = tabs.size
        tab.setupWithViewPager(viewPager)
        tvBack.setOnClickListener {
            finish()
        }
        // Works as a toggle. The first tap enters select mode. A tap while isOff is true hides the
        // bottom bar and calls doXiajia on the current fragment. The label, the colours and isOff
        // are reset in doneXiaJia, not here.
        tvRight.setOnClickListener {
            if (isOff) {
                bottom_layout.visibility = View.GONE
                (fragments[viewPager.currentItem] as WorkListFragment).doXiajia()
                viewPager.setCanScroll(true)
                tabDisable.visibility = View.GONE
            } else {
                bottom_layout.visibility = View.VISIBLE
                isOff = true
                // Turning off paging and covering the tabs with tabDisable keeps currentItem
                // fixed, so every later cast reaches the same fragment that entered select mode.
                viewPager.setCanScroll(false)
                tabDisable.visibility = View.VISIBLE
                tvRight.text = "完成"
                (fragments[viewPager.currentItem] as WorkListFragment).changeSelectMode(true)
                tvRight.background = resources.getDrawable(R.drawable.bg_round_button)
                tvRight.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#ff4444"))
                tvRight.setTextColor(resources.getColor(R.color.white))
            }
        }
        // Fragments are added in the same order as tabs, which keeps list positions matched with
        // tab positions.
        for (tabInfo in tabs) {
            val bundle = Bundle()
            bundle.putInt("index", tabInfo.id)
            val frag = WorkListFragment()
            frag.arguments = bundle
            fragments.add(frag)
        }

        // Flips the check box by hand and then passes the new state to the current fragment's
        // doCheckAll.
        tvCheckAll.click {
            tvCheckAll.isChecked = !tvCheckAll.isChecked
            (fragments[viewPager.currentItem] as WorkListFragment).doCheckAll(tvCheckAll.isChecked)
        }
        // Runs the same doXiajia call as tvRight's second tap and unlocks paging.
        tvSubmit.click {
            (fragments[viewPager.currentItem] as WorkListFragment).doXiajia()
            viewPager.setCanScroll(true)
            tabDisable.visibility = View.GONE
        }
        // Consumes only IME_ACTION_SEARCH by returning true. Every other action returns false, so
        // the default editor handling still runs.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // 处理搜索按钮点击事件
                val searchText = etSearch.text.toString()
                // Text that is empty or only whitespace shows a toast instead. Non-blank text is
                // posted untrimmed, so "  cat " is sent with its spaces.
                if (searchText.trim().isNotEmpty()){
                    hideKeyboard(etSearch)
                    EventBus.getDefault().post(WorkSearchEvent(etSearch.text.toString()))
                }else{
                    T.show(this, "请输入搜索关键词", 2)
                }
                return@setOnEditorActionListener true
            }
            false
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Swallows tab clicks while in select mode
        tabDisable.click {

        }
    }

    /**
     * Restores normal mode by undoing everything the tvRight enter branch set: paging, the tab
     * overlay, the flag, the label, the background, the text colour, the bottom bar and the check
     * box.
     */
    fun doneXiaJia() {
        viewPager.setCanScroll(true)
        tabDisable.visibility = View.GONE
        isOff = false
        tvRight.text = "批量"
        tvRight.background = null
        tvRight.setTextColor(resources.getColor(R.color.black))
        bottom_layout.visibility = View.GONE
        tvCheckAll.isChecked = false
    }

    /**
     * Sets only the check box state. Because it does not go through the click handler, doCheckAll
     * is not called again.
     */
    fun checkAll(isAll: Boolean) {
        tvCheckAll.isChecked = isAll
    }

    fun getShortUrl(info: String) {
        // Parses the given string into an IntroInfo, whose type, id and userid are placed in the
        // URL.
        val textInfo: IntroInfo =
            CommonUtils.getObjectFromStr(info, IntroInfo::class.java)
        // For example, type "video" and id 5 give ".../VideoH5/html/video.html?id=5&userid=...",
        // followed by the current user's store and group ids and a fixed shareId=0.
        val url = Constants.BASEURL + "api/cms_api/static/VideoH5/html/" + textInfo.type + ".html?id=" + textInfo.id + "&userid=" + Constants.user.id+"&puserid=" + textInfo.userid +
            "&storeid="+ Constants.user.getCurrent_user_store_role().store_id+"&groupid="+Constants.user.group_id+"&shareId=0"
        // The progress dialog opens in onStart and closes in both onSuccess and onError. Both of
        // those paths end in showShareDialog.
        HwsjApi.getShortUrl(url, object : RequestCallBack<SimpleData>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun onSuccess(entity: SimpleData?, message: String) {
                hideProgressDialog()
                // A null entity falls back to the full long URL; the dialog opens either way.
                if (entity != null) {
                    shortUrl = entity!!.shortUrl
                } else {
                    shortUrl = url
                }
                showShareDialog(textInfo)
            }

            override fun onError(exception: Throwable) {
                shortUrl = url
                hideProgressDialog()
                showShareDialog(textInfo)
            }
        })
    }


    fun showShareDialog(textInfo: IntroInfo) {
        // For example, storeName "A" and title "B" give "【A】B".
        val title = "【${textInfo.storeName}】${textInfo.title}"
        // Built with the same formula as the URL in getShortUrl, and this value is what gets
        // passed to WorkShareConvertListener.
        val  url: String = Constants.BASEURL + "api/cms_api/static/VideoH5/html/" + textInfo.type + ".html?id=" + textInfo.id + "&userid=" + Constants.user.id + "&puserid=" + textInfo.userid +
            "&storeid="+ Constants.user.getCurrent_user_store_role().store_id+"&groupid="+Constants.user.group_id+"&shareId=0"

        // Opens a bottom-anchored dialog with 0.3 dimming. WorkShareConvertListener binds the
        // content of dialog_share.
        CommonDialog.newInstance()
            .setLayoutId(R.layout.dialog_share).setConvertListener(
                WorkShareConvertListener(
                    this,
                    textInfo,
                    url!!,
                    title
                )
            ).setDimAmout(0.3f)
            .setShowBottom(true)
            .setAnimStyle(R.style.dialogEnterExitAnimation)
            .show(supportFragmentManager)
    }

    internal fun shareToDouyin(type: String, contentId: Int, url: String) {
        showProgressDialogWithTips("视频下载中...")
        // The share count is sent before the download starts, so it is recorded even if the
        // download later fails.
        addShareNum(type, contentId, "douyin")
        // Naming the file by the current millisecond (for example 1234.mp4) keeps each download
        // from overwriting an earlier one in videoTmp.
        val fileName = "${System.currentTimeMillis()}.mp4"
        val tmpDir = Environment.getExternalStorageDirectory().path + File.separator + "videoTmp"
        DownloadUtil.get().download(url, tmpDir, fileName, object : DownloadUtil.OnDownloadListener {
            override fun onDownloadSuccess(file: File) {
                hideProgressDialog()
                //初始化OpenApi
                val openApi = TikTokOpenApiFactory.create(this@MyWorksActivity, 1)
                //初始化分享请求对象
                val request = Share.Request()
                //初始化视频列表，告知sdk 分享视频路径
                val localVideos = ArrayList<String>()
                // The SDK gets only the downloaded file's local path, not the remote url.
                localVideos.add(file.path)
                //设置视频资源
                val videoObject = TikTokVideoObject()
                videoObject.mVideoPaths = localVideos
                //初始化 内容类型管理对象
                val mediaContent = TikTokMediaContent()
                mediaContent.mMediaObject = videoObject
                //设置 Share.Request 分享内容——视频
                request.mMediaContent = mediaContent
                //调用OpenApi 发起分享
                openApi.share(request)
            }

            // On failure the user sees a toast and the progress dialog closes. No share request is
            // made.
            override fun onDownloadFailed(e: java.lang.Exception) {
                T.show(this@MyWorksActivity, "视频下载失败，请重试", 3)
                hideProgressDialog()
            }

            override fun onDownloading(progress: Int) {
            }
        })
    }

    internal fun addShareNum(type: String, id: Int, target: String) {
        // Sends the content type, the id, the target platform and a fixed "0" to the share
        // counter.
        HwsjApi.addShare(type, id, target, "0", object : RequestCallBack<SimpleData>() {
            override fun onSuccess(entity: SimpleData?, message: String) {

            }

            override fun onError(exception: Throwable) {

            }
        })
    }

    companion object {

        /**
         * Starts the activity with no extras, since initContent needs no intent data.
         */
        fun start(c: Context) {
            val intent = Intent(c, MyWorksActivity::class.java)
            c.startActivity(intent)
        }
    }
}
