/*
 * Shows a two-column, paged grid of videos fetched from HwsjApi.getContentVideos, with a search
 * header, and returns the chosen video to the calling activity. getData sends the current
 * searchValue and mPage, and the mGetListCallBack results are passed to the base class's loading,
 * refresh, load-more, empty and error display methods. When type is 1, each first page gets an
 * extra item with id -1 placed at index 0, and tapping that item opens a local video picker
 * instead of a preview. Both ways of choosing end in setResult(1, …) with a "path" extra and a
 * "type" extra: 0 for a library video and 1 for a local file, followed by finish().
 */
package com.ixvalor.iotdata_ms.ui.operation

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.ContentVideo
import com.ixvalor.iotdata_ms.ui.activity.BaseRvActivity
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.VideoFullDialog
import com.ixvalor.iotdata_ms.ui.widget.XEditText
import com.ixvalor.iotdata_ms.utils.GlideEngine
import com.ixvalor.iotdata_ms.utils.getVideoThumb
import com.ixvalor.iotdata_ms.utils.loadImage
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.lxj.xpopup.XPopup

class VideoLibActivity : BaseRvActivity<ContentVideo>() {

    private lateinit var headerView: View
    /**
     * Picks the mode: 1 (the default when the extra is missing) adds the local-pick item at the
     * top of each first page, and any other value leaves it out.
     */
    var type = 1

    /**
     * Sets up a 2-span grid with a transparent 20 px divider; the RecyclerView gets 20 px of
     * padding on the left and top only.
     */
    override fun initRvSetting() {
        listType = TYPE_GRIDLAYOUTMANAGER
        mSpanCount = 2
        mDividerColor = Color.TRANSPARENT
        mDividerHeight = 20
        findViewById<RecyclerView>(R.id.recycler).setBackgroundColor(resources.getColor(R.color.bg_gray))
        findViewById<RecyclerView>(R.id.recycler).setPadding(20, 20, 0, 0)
    }

    override fun initView() {
        // Read before super.initView() runs, so any work started from the base setup already sees
        // the mode passed by the caller.
        type = intent.getIntExtra("type", 1)
        super.initView()
        headerView = View.inflate(this, R.layout.layout_search_header, null)
        findViewById<ConstraintLayout>(R.id.base_rv_container_layout)
            .addView(headerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addLayout(headerView, ADD_TO_TOP)
        headerView.findViewById<XEditText>(com.ixvalor.iotdata_durex.R.id.search_layout)
            .hint = "搜索视频"
        headerView.findViewById<XEditText>(com.ixvalor.iotdata_durex.R.id.search_layout)
            .setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                // Clearing the box reloads page 1 without a filter. Typing without submitting
                // never starts a query; only the editor action below does.
                override fun afterTextChanged(s: Editable?) {
                    if (s!!.isEmpty()) {
                        // 若搜索框为空
                        searchValue = ""
                        mPage = 1
                        getData()
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

            })
        headerView.findViewById<XEditText>(com.ixvalor.iotdata_durex.R.id.search_layout).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // A search runs on IME_ACTION_SEARCH, or on IME_NULL at a key event's key-down, and
                // consumes it. Other actions return false, so the default editor action still runs.
                if ((event == null && actionId == EditorInfo.IME_ACTION_SEARCH) || (event != null && event.action == KeyEvent.ACTION_DOWN && actionId == EditorInfo.IME_NULL)) {
                    searchValue = v.text.toString()
                    BaseActivity.hideKeyboard(headerView.findViewById<XEditText>(com.ixvalor.iotdata_durex.R.id.search_layout))
                    // A new search always starts from page 1, so results are not appended to the
                    // previous query's pages.
                    mPage = 1
                    getData()
                    return true
                }
                return false
            }
        })
    }

    companion object {
        /**
         * Starts this screen with request code 1111. The caller gets result code 1 (not
         * RESULT_OK), with "path" and "type" extras.
         */
        fun start(c: Activity, type: Int) {
            val intent = Intent(c, VideoLibActivity::class.java)
            intent.putExtra("type", type)
            c.startActivityForResult(intent, 1111)
        }
    }

    override fun getTitleText(): String {
        return "视频库"
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<ContentVideo, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // The first item can be the id -1 entry, so a position of 0 doesn't always point to a
        // server video.
        val item = mAdapter.data[position] as ContentVideo
        // id -1 is the local-pick entry. It opens a single-video album picker whose result comes
        // back to onActivityResult under request code 5555.
        if (item.id == -1) {
            //选择本地
            EasyPhotos.createAlbum(this, true, true, GlideEngine.instance!!)
                .setFileProviderAuthority(Constants.FILEPROVIDER)
                .setCount(1)
                .setCleanMenu(false)
                .filter("video")
                .start(5555)
        } else {
            // Server videos open in a full-screen preview dialog. Nothing is returned unless the
            // user confirms there.
            val dialog = XPopup.Builder(this)
                .asCustom(VideoFullDialog(this, item.video_url, true)) as VideoFullDialog
            // The dialog hands back a path, which is returned with type 0 to mark it as a library
            // video.
            dialog.confirmListener = {
                val data = Intent()
                data.putExtra("path", it)
                data.putExtra("type", 0)
                setResult(1, data)
                finish()
            }
            dialog.show()
        }
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<ContentVideo, BaseViewHolder>,
        view: View,
        position: Int
    ) {
    }

    /**
     * Kept between pages so that load-more requests keep the active filter. An empty string means
     * no filter.
     */
    private var searchValue = ""
    override fun getData() {
        HwsjApi.getContentVideos(searchValue, mPage, mGetListCallBack)
    }

    override fun getItemLayout(): Int = R.layout.item_video_lib

    /**
     * Binds one grid cell. The id -1 entry only shows the tvLocal marker, while a server video
     * gets its title and an image.
     */
    override fun initViewHolder(helper: BaseViewHolder, item: ContentVideo) {
        val id = item.id
        if (id == -1) {
            helper.setVisible(R.id.tvLocal, true)
        } else {
            val img = helper.getView<ImageView>(com.ixvalor.iotdata_durex.R.id.img)
            helper.setText(com.ixvalor.iotdata_durex.R.id.label, item.title)
                .setVisible(R.id.tvLocal, false)
            // An empty cover falls back to a thumbnail built from video_url.
            if (item.cover.isNotEmpty()) {
                img.loadImage(item.cover)
            } else {
                img.loadImage(getVideoThumb(item.video_url))
            }
        }
    }

    /**
     * Created lazily on first use, so the callback object is only built once getData is first
     * called.
     */
    private val mGetListCallBack by lazy {
        object : RequestCallBack<List<ContentVideo>>() {

            override fun onStart() {
                // The full-screen loader appears only on a first load. During load-more, or while
                // the pull-to-refresh spinner is showing, it would cover content or show a second
                // spinner.
                if (isLoadMore.not() && !findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                    showLoading()
                }
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@VideoLibActivity)
                if (isLoadMore) {//如果是加载更多,则切换为加载更多报错
                    loadmoreFiled()
                } else {//正常刷新报错
                    if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                        refreshError()//切换刷新报错
                    } else {
                        showError()
                    }
                }
            }

            /**
             * The result is copied into a mutable list so the local-pick item can be inserted.
             * Example: with type 1, a first page of [A, B] becomes [local, A, B], while a later
             * page [C] is appended unchanged.
             */
            override fun onSuccess(data: List<ContentVideo>?, message: String) {
                val entity = data?.toMutableList()
                if (entity != null && entity.isNotEmpty()) {
                    //正常加载和加载更多,本质都是加载数据
                    if (isLoadMore) {//如果是加载更多加载成功
                        loadmoreComplete(entity)//添加更多
                    } else {//正常加载和刷新加载成功后都显示内容
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                            // The local item is added only on a first page or a refresh, so it
                            // appears once, at position 0.
                            if (type == 1) {
                                entity.add(0, ContentVideo(id = -1))
                            }
                            refreshSuccess(entity)
                        } else {
                            if (type == 1) {
                                entity.add(0, ContentVideo(id = -1))
                            }
                            showContents(entity)
                        }

                    }
                } else { //服务器返回空数据
                    // An empty or null page during load-more marks the end of the list. On a first
                    // load, it shows the empty state, and no local-pick item is added, even in
                    // type 1.
                    if (isLoadMore) {
                        loadmoreEnd() //null也显示末页
                    } else {
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                            // The spinner is turned off here because showEmpty does not go through
                            // refreshSuccess.
                            findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                            showEmpty()
                        } else {
                            showEmpty()
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles the picker started from onItemClick. Other request codes, and any result other than
     * RESULT_OK (such as a cancel), leave the screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 5555) {
                val resultPhotos =
                    data!!.getParcelableArrayListExtra<Photo>(EasyPhotos.RESULT_PHOTOS)
                // The picker was limited to one item with setCount(1), so only the first entry is
                // read. Its path is returned with type 1 to mark a local file.
                val path = resultPhotos!![0].path
                val intent = Intent()
                intent.putExtra("path", path)
                intent.putExtra("type", 1)
                setResult(1, intent)
                finish()
            }
        }

    }
}
