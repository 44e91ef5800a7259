/*
 * Shows a paged, searchable list of live-stream entries and, when one is tapped, builds a
 * mini-program path that depends on the entry's live status and hands it to the host activity to
 * send. initViews connects pull-to-refresh, retry, load-more and the search box to the presenter's
 * getLiveData. Each of these passes the shared mPage and searchKey, and lazyLoad makes the first
 * request. The presenter answers through showContents, loadmoreComplete, loadmoreEnd,
 * loadmoreFiled, showEmpty or showError. mPage is set to 1 before each fresh request and
 * incremented after each page arrives, so it holds the next page to fetch.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.IntroInfo
import com.ixvalor.iotdata_ms.ui.activity.MiniMsgActivity
import com.ixvalor.iotdata_ms.ui.persenter.BaseView
import com.ixvalor.iotdata_ms.ui.persenter.MiniMsgContract
import com.ixvalor.iotdata_ms.ui.persenter.MiniMsgPresenter
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.itemClick
import com.ixvalor.iotdata_ms.utils.loadCircle
import kotlinx.android.synthetic.main.fragment_msg_goods.*

class MsgLiveFragment : LateInitFragment(), MiniMsgContract.MiniMsgView {

    // Created on first access; initViews attaches this view to it and onDestroy detaches it.
    private val mPresenter: MiniMsgPresenter by lazy { MiniMsgPresenter(mContext) }
    private lateinit var mAdapter: ContentAdapter
    // The next page to request. The first lazyLoad asks for page 1, and showContents then moves it
    // to 2.
    private var mPage = 1

    // The filter sent with every request; an empty string is used when the search box is cleared.
    private var searchKey = ""

    override fun getBundle(bundle: Bundle?) {}

    override fun getLayoutRes(): Int = R.layout.fragment_msg_goods

    override fun initViews(rootView: View) {
        mPresenter?.attachView(this)
        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        mAdapter = ContentAdapter()
        val manager = LinearLayoutManager(mContext)
        recyclerView.layoutManager = manager
        recyclerView.divider(size = 16)
        recyclerView.background = resources.getDrawable(R.color.color_f7f7f7)
        recyclerView.adapter = mAdapter
        // The click handler casts the activity to MiniMsgActivity, so this fragment only works
        // inside that activity.
        mAdapter.itemClick(recyclerView) { _, _, position ->
            val data = mAdapter.data[position]
            val liveid = data.id
            val roomid = data.userid
            val guideId = Constants.user.id
            val storeId = Constants.user.current_user_store_role.store_id
            // Any live_status other than "1" or "0" falls through to the replay page. For example,
            // status "0" with id 5 and userid 9 gives liveReserve?userid=9&id=5&shareId=0&... Only
            // the live path adds liveuserid. If the cover is empty, the brand logo is sent
            // instead.
            val miniUrl = when (data.live_status) {
                "1" -> {
                    //直播中
                    "packageTab2/pages/storevideo/live/index?userid=$roomid&id=$liveid" +
                            "&liveuserid=${data.userid}&shareId=0&guideid=$guideId&storeid=$storeId"
                }
                "0" -> {
                    //预告
                    "packageTab2/pages/storevideo/liveReserve/liveReserve?userid=$roomid&id=$liveid" +
                            "&shareId=0&guideid=$guideId&storeid=$storeId"
                }
                else -> {
                    //回放
                    "packageTab2/pages/storevideo/liveOver/liveOver?userid=$roomid&id=$liveid" +
                            "&shareId=0&guideid=$guideId&storeid=$storeId"
                }
            }
            (activity as MiniMsgActivity).sendMini(data.title, miniUrl, if (data.cover.isEmpty()) Constants.brandLogo else data.cover)
        }

        statusView.setOnRetryClickListener {
            mPage = 1
            mPresenter?.getLiveData(mPage, searchKey)
        }

        refresh.setOnRefreshListener {
            mPage = 1
            mPresenter?.getLiveData(mPage, searchKey)
        }

        // showContents has already advanced mPage, so this fetches the page after the ones shown.
        mAdapter.setOnLoadMoreListener(
            {
                mPresenter?.getLiveData(mPage, searchKey)
            },
            recyclerView
        )

        //监听键盘搜索键
        etSearch?.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The trimmed text is stored even when blank, so the toast branch leaves searchKey
                // empty.
                searchKey = etSearch?.text.toString().trim()
                if (searchKey.length > 0) {
                    hideKeyboard(etSearch!!)
                    mPage = 1
                    mPresenter?.getLiveData(mPage, searchKey)
                } else {
                    T.show(mContext, "请输入搜索关键词", 2)
                }
                // Returning true consumes the search action; other actions return false and keep
                // their default handling.
                return@setOnEditorActionListener true
            }
            false
        }

        //设置输入框文字监听
        etSearch?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Typing does not query; only clearing the box reloads the unfiltered first page.
                if (s.isNullOrBlank()) {
                    searchKey = ""
                    mPage = 1
                    mPresenter?.getLiveData(mPage, searchKey)
                }
            }
        })
    }

    override fun lazyLoad() {

        mPresenter?.getLiveData(mPage, searchKey)

    }

    override fun showLoading() {
        statusView.showLoading()
    }

    override fun <T : Any?> showContent(data: T) {
    }

    override fun refreshSuccess(data: List<*>) {
    }

    override fun refreshError() {
    }

    override fun refresh() {
    }

    override fun showError() {
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
        statusView.showRetry()
    }

    override fun showEmpty() {
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
        statusView.showEmpty()
    }

    override fun showContents(data: List<*>) {
        // Replaces the whole list. The cast assumes the presenter delivers IntroInfo items.
        mAdapter.setNewData(data as MutableList<IntroInfo>?)
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
            // Together with the increment below, this leaves mPage at 2 after any first page is
            // shown.
            mPage = 1
        }
        mPage++
        statusView.showContent()
    }

    override fun loadmoreComplete(data: List<*>) {
        // After page n is appended, mPage becomes n+1 for the next load-more.
        mPage++
        mAdapter.addData(data as MutableList<IntroInfo>)
        mAdapter.loadMoreComplete()
    }

    override fun loadmoreEnd() {
        // Passing true hides the load-more footer once no more pages exist.
        mAdapter.loadMoreEnd(true)
    }

    override fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in initViews.
        mPresenter?.detachView()
    }

    inner class ContentAdapter : BaseQuickAdapter<IntroInfo, BaseViewHolder>(R.layout.item_msg_goods) {
        override fun convert(helper: BaseViewHolder, item: IntroInfo?) {

            // The info line shows the store name and the author on two lines; the item is assumed
            // non-null.
            helper.setText(com.ixvalor.iotdata_durex.R.id.tvTitle, item!!.title)
                .setVisible(com.ixvalor.iotdata_durex.R.id.tvInfo, true)
                .setText(com.ixvalor.iotdata_durex.R.id.tvInfo, "门店：" + item.storeName + "\n作者：" + item.username)
            val ivPic = helper.getView<ImageView>(com.ixvalor.iotdata_durex.R.id.ivGoodsPic)
            val url = item.cover
            ivPic.loadCircle(url)
            val statusView = helper.getView<ImageView>(R.id.item_status)
            // Uses the same status mapping as the click handler, so the icon matches the page that
            // a tap opens.
            when(item.live_status){
                "1" -> statusView.setImageResource(R.mipmap.pp_zb)
                "0" -> statusView.setImageResource(R.mipmap.pp_yg)
                else -> statusView.setImageResource(R.mipmap.pp_hf)
            }
        }
    }
}
