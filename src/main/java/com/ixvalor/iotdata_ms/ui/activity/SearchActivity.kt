/*
 * Runs a search screen: it restores a saved history of search terms as wrapping tags and loads
 * matching items into a two-column staggered list. A search is started by the keyboard search
 * action, the search button, a tapped history tag or a non-empty "searchValue" extra. Each search
 * stores the trimmed term at the front of the JSON list under "search_history", hides the history
 * panel and reloads page 1 through getData. getData picks the live-stream or intro-list endpoint
 * from the "type" extra and requests pages of 10. The callbacks then update the list, the refresh
 * spinner, the status view and mPage.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.pojo.IntroInfo
import com.ixvalor.iotdata_ms.pojo.IntroListData
import com.ixvalor.iotdata_ms.pojo.SortTagsModel
import com.ixvalor.iotdata_ms.ui.adapter.IntroVideoListAdapter
import com.ixvalor.iotdata_ms.ui.adapter.TagsAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.MyFlexboxLayoutManager
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.ixvalor.iotdata_ms.utils.SpUtils
import com.ixvalor.iotdata_ms.utils.StaggeredDividerItemDecoration
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.itemClick
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import kotlinx.android.synthetic.main.activity_search.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class SearchActivity : BaseActivity() {
    /**
     * A value of 1 sends queries to getLiveStream; any other value uses getIntroLists.
     */
    private var type = 0
    private lateinit var mAdapter: IntroVideoListAdapter
    /**
     * The next page to request; showContents and loadmoreComplete advance it after each non-empty
     * page, so load-more asks for the page after the last one shown.
     */
    private var mPage = 1
    private var searchValue = ""
    /**
     * The backing list of history tags handed to mCustomAdapter; it is filled once in initHistory
     * and emptied by ivDel, and search does not update it.
     */
    private var mCustomDatas: MutableList<SortTagsModel> = mutableListOf()

    override val contentViewLayout: Int = R.layout.activity_search

    val mCustomAdapter: TagsAdapter by lazy { TagsAdapter() }

    override fun initContent() {
        super.initContent()
        type = intent.getIntExtra("type", 0)
        searchValue = intent.getStringExtra("searchValue")
        findViewById<ImageView>(R.id.ivBack).click { finish() }
        findViewById<EditText>(R.id.etSearch).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear icon is shown only while the field holds any text, spaces included.
                if (etSearch.text.toString().isEmpty()) {
                    ivClear.visibility = View.GONE
                } else {
                    ivClear.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        findViewById<EditText>(R.id.etSearch).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                // Only the search action is consumed; other actions return false so they keep
                // their default handling, and blank or whitespace-only input shows a toast instead
                // of searching.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (etSearch.text.toString().trim().isEmpty()) {
                        T.show(this@SearchActivity, "请输入搜索内容", 2)
                    } else {
                        search()
                    }
                    return true
                }
                return false
            }
        })
        // Setting empty text also fires onTextChanged, which hides this icon again.
        ivClear.click { etSearch.setText("") }
        initHistory()
        ivDel.click {
            // Clears both the stored history and the in-memory tag list, then redraws the tags.
            SpUtils.getInstance().put("search_history", "").commit()
            mCustomDatas.clear()
            mCustomAdapter.setNewData(mCustomDatas)
            mCustomAdapter.notifyDataSetChanged()
        }
        mAdapter = IntroVideoListAdapter(this)

        //使用staggeredGridLayoutManager实现ItemView高度不同的Recyclerview
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(
            2, StaggeredGridLayoutManager.VERTICAL
        )
        intro_rv.itemAnimator = null
        intro_rv.layoutManager = staggeredGridLayoutManager
        val dividerItemDecoration = StaggeredDividerItemDecoration(this, 12f)
        intro_rv.addItemDecoration(dividerItemDecoration)
        intro_rv.adapter = mAdapter
        intro_rv.setItemViewCacheSize(6)
        // Each tapped item is routed by its type. A "live_stream" item goes by live_status: "1"
        // opens WatchLiveActivity with the item as JSON, "0" opens LiveDetailActivity with its
        // uuid and position, and anything else opens RoomEndActivity. "video" and "image_text"
        // items open their activities with the JSON bundle, and other types do nothing.
        mAdapter.itemClick(intro_rv) { adapter, _, position ->
            val bundle = Bundle()
            bundle.putString("tag", "search")
            bundle.putInt("pos", -1)
            when ((adapter.data[position] as IntroInfo).type) {

                "live_stream" -> {
                    bundle.putString("introInfo", CommonUtils.getJsonStr(adapter.data[position] as IntroInfo))

                    when ((adapter.data[position] as IntroInfo).live_status) {
                        "1" -> {//直播中
                            IntentUtils.skipActivity(this@SearchActivity, WatchLiveActivity::class.java, bundle)

                        }
                        "0" -> {//未开播
                            LiveDetailActivity.start(this@SearchActivity, (adapter.data[position] as IntroInfo).uuid,
                                "search", position)

                        }
                        else -> {//已结束
                            RoomEndActivity.start(this@SearchActivity, "")
                        }
                    }
                }
                "video" -> {
                    bundle.putString("introInfo", CommonUtils.getJsonStr(adapter.data[position] as IntroInfo))

                    IntentUtils.skipActivity(this@SearchActivity, VideoActivity::class.java, bundle)
                }
                "image_text" -> {
                    bundle.putString("introInfo", CommonUtils.getJsonStr(adapter.data[position] as IntroInfo))
                    IntentUtils.skipActivity(this@SearchActivity, ImageTextActivity::class.java, bundle)
                }
            }
        }
        // Pull-to-refresh and retry both restart at page 1 as a refresh, so no full-screen loading
        // view is shown.
        refresh.setOnRefreshListener {
            mPage = 1
            getData(mPage, false, true)
        }
        status_view.setOnRetryClickListener {
            mPage = 1
            getData(mPage, false, true)
        }
        // mPage already points past the last loaded page, so it is passed unchanged.
        mAdapter.setOnLoadMoreListener({ getData(mPage, true, false) }, intro_rv)
        tvSearch.click {
            if (etSearch.text.toString().trim().isEmpty()) {
                T.show(this@SearchActivity, "请输入搜索内容", 2)
            } else {
                search()
            }
        }
        // An incoming search term is placed in the field and searched at once, which also records
        // it in history.
        if (searchValue.isNotEmpty()) {
            etSearch.setText(searchValue)
            search()
        }
        etSearch.requestFocus()
    }

    /**
     * Lays the history tags out in wrapping rows; tapping a tag fills the field and runs a search.
     */
    private fun initHistory() {

        val manager = MyFlexboxLayoutManager(this)
        manager.flexDirection = FlexDirection.ROW
        manager.flexWrap = FlexWrap.WRAP
        rvHistory.layoutManager = manager
        rvHistory.adapter = mCustomAdapter
        rvHistory.itemAnimator = null
        rvHistory.overScrollMode = View.OVER_SCROLL_NEVER
        mCustomAdapter.setOnItemClickListener { adapter, _, position ->

            etSearch.setText((adapter.data[position] as SortTagsModel).label)
            search()
        }
        //读取本地所有标签数据
        val datas: MutableList<String> = CommonUtils.getArrayFromStr(
            SpUtils.getInstance().getString(
                "search_history"
            )
        )
        // Stored terms are newest first, so the tags keep that order.
        if (null != datas && datas.isNotEmpty()) {
            for (i in datas.indices) {
                mCustomDatas.add(SortTagsModel(0, datas[i]))
            }
        }
        mCustomAdapter.setNewData(mCustomDatas)
    }

    /**
     * A new Retrofit service is built on every call. The query is read from etSearch at call time
     * and trimmed, and the full loading view is shown only when the call is neither a load-more
     * nor a refresh.
     */
    private fun getData(page: Int, isLoadmore: Boolean, isRefresh: Boolean) {

        val apiService = Retrofit.Builder().baseUrl(Constants.BASEURL)
            .client(CommonUtils.getOkHttpClientWithLog())
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(ApiService::class.java)

        val apiServiceData: Call<IntroListData> = if (type == 1) {//直播
            apiService.getLiveStream("", page, 10, etSearch.text.toString().trim())
        } else {
            apiService.getIntroLists("", etSearch.text.toString().trim(), page, 10)
        }
        if (!isLoadmore && !isRefresh) {
            showLoading()
        }
        apiServiceData.enqueue(object : Callback<IntroListData> {
            // A failed load-more marks the adapter footer as failed; any other failure shows the
            // retry view.
            override fun onFailure(call: Call<IntroListData>, t: Throwable) {

                if (isLoadmore) {
                    loadmoreFiled()
                } else {
                    showError()
                }
            }

            override fun onResponse(
                call: Call<IntroListData>, response: Response<IntroListData>
            ) {
                // The HTTP status is passed to checkHttpResponse before the body is examined.
                CommonUtils.checkHttpResponse(response.code(), this@SearchActivity, response.errorBody())
                val introListData: IntroListData? = response.body()
                // A null body or an empty data list ends paging on load-more, or shows the empty
                // view otherwise.
                if (introListData?.data.isNullOrEmpty()) {

                    if (isLoadmore) {
                        loadmoreEnd()
                    } else {
                        showEmpty()
                    }

                } else {
                    if (isLoadmore) {
                        loadmoreComplete(introListData!!.data)
                    } else {
                        showContents(introListData!!.data)
                    }
                }
            }
        })
    }

    fun showLoading() {
        status_view.showLoading()
    }

    fun showError() {
        // Stops the pull-to-refresh spinner if it is running so it does not stay visible behind
        // the retry view.
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
        status_view.showRetry()
    }

    fun showEmpty() {

        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
        status_view.showEmpty()
    }

    /**
     * Replaces the list with the first page. While refreshing, mPage is reset to 1 and then
     * incremented, so after a refresh it is 2 and the next load-more fetches page 2.
     */
    fun showContents(datas: List<IntroInfo>) {
        mAdapter.setNewData(datas)
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
            mPage = 1
        }
        mPage++
        status_view.showContent()
    }

    /**
     * Appends the page and advances mPage so the next load-more asks for the following page.
     */
    fun loadmoreComplete(datas: List<IntroInfo>) {
        mPage++
        mAdapter.addData(datas)
        mAdapter.loadMoreComplete()
    }

    /**
     * Moves the term to the front of the stored history and keeps at most 6 entries. For example,
     * with stored [a,b,c,d,e,f], searching "c" gives [c,a,b,d,e,f], while searching "g" gives
     * [g,a,b,c,d,e,f], which is cut to [g,a,b,c,d,e].
     */
    fun search() {

        hideKeyboard(etSearch)
        val datas: MutableList<String> = CommonUtils.getArrayFromStr(
            SpUtils.getInstance().getString(
                "search_history"
            )
        )
        // Only the last matching occurrence is removed before the term is re-added at index 0.
        val index = datas.indexOfLast { it == etSearch.text.toString().trim() }
        if (index != -1) {
            datas.removeAt(index)
        }
        datas.add(0, etSearch.text.toString().trim())
        val saveData = if (datas.size > 6) {
            datas.subList(0, 6)
        } else {
            datas
        }
        SpUtils.getInstance().put("search_history", CommonUtils.getJsonStr(saveData))
            .commit()
        //搜索直接隐藏掉
        clHistory.visibility = View.GONE
        // Turning the spinner on first lets showContents treat the result as a refresh and reset
        // mPage to 1 before advancing it.
        refresh.isRefreshing = true
        mPage = 1
        getData(1, false, true)
    }

    /**
     * No more pages: the adapter stops requesting load-more.
     */
    fun loadmoreEnd() {
        mAdapter.loadMoreEnd()
    }

    fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }

    companion object {
        /**
         * type picks the endpoint, and the default empty searchValue opens the screen without an
         * automatic search.
         */
        fun start(c: Context, type: Int, searchValue: String = "") {
            c.startActivity(
                Intent(c, SearchActivity::class.java).putExtra("type", type).putExtra(
                    "searchValue", searchValue
                )
            )
        }
    }
}
