/*
 * Shows a paged, searchable list of IntroInfo content items. Tapping an item passes a mini-program
 * path, built from the item and the current user's store, to the hosting MiniMsgActivity.
 * MiniMsgPresenter fetches pages through getContentData(mPage, searchKey) and answers through the
 * view callbacks below: showContents replaces the list and loadmoreComplete appends to it.
 * Refresh, retry, search and load-more all share mPage and searchKey. The host must be a
 * MiniMsgActivity, because the click handler casts to it.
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
import com.ixvalor.iotdata_ms.ui.persenter.MiniMsgContract
import com.ixvalor.iotdata_ms.ui.persenter.MiniMsgPresenter
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.itemClick
import com.ixvalor.iotdata_ms.utils.loadCircle
import kotlinx.android.synthetic.main.fragment_msg_goods.*

class MsgContentFragment : LateInitFragment(), MiniMsgContract.MiniMsgView {
    // Next page to request. Full reloads reset it to 1, and each successful load increments it.
    // For example, the first load asks for page 1, showContents moves it to 2, load-more asks for
    // 2, and loadmoreComplete moves it to 3.
    private var mPage = 1
    private lateinit var mAdapter: ContentAdapter
    private val mPresenter: MiniMsgPresenter by lazy { MiniMsgPresenter(mContext) }
    // An empty key means no filter. The key is sent unchanged with every request until search or
    // clearing the field replaces it.
    private var searchKey = ""

    override fun getLayoutRes(): Int
        = R.layout.fragment_msg_goods

    override fun initViews(rootView: View) {
        // Attached before any listener is registered, since every listener and lazyLoad call the
        // presenter.
        mPresenter.attachView(this)
        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        mAdapter = ContentAdapter()
        recyclerView.let {
            it.layoutManager = LinearLayoutManager(mContext)
            it.divider(size = 16)
            it.background = resources.getDrawable(R.color.color_f7f7f7)
        }
        recyclerView.adapter = mAdapter
        mAdapter.itemClick(recyclerView) { adapter, _, position ->
            val info = adapter.data[position] as IntroInfo
            // Type "image_text" opens the image-text page and every other type opens the video
            // page. Both paths carry the item id, shareId=0, the user id as guideid and the
            // current store role's store id. An empty cover falls back to Constants.brandLogo.
            var url = if (info.type == "image_text") {
                "packageTab2/pages/storevideo/imageTxt/index?id=${info.id}&shareId=0&guideid=${Constants.user.id}&storeid=${
                    Constants.user.current_user_store_role.store_id
                }"
            } else {
                "packageTab2/pages/storevideo/index/index?id=${info.id}&shareId=0&guideid=${Constants.user.id}&storeid=${
                    Constants.user.current_user_store_role.store_id
                }"
            }
            (activity as MiniMsgActivity).sendMini(
                info.title,
                url,
                if (info.cover.isEmpty()) Constants.brandLogo else info.cover
            )
        }
        statusView.setOnRetryClickListener {
            mPage = 1
            mPresenter.getContentData(mPage, searchKey)
        }
        refresh.setOnRefreshListener {
            mPage = 1
            mPresenter.getContentData(mPage, searchKey)
        }
        // Does not reset mPage, so it requests the page after the last one loaded.
        mAdapter.setOnLoadMoreListener({
            mPresenter.getContentData(mPage, searchKey)
        }, recyclerView)

        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Whitespace-only input trims to empty and shows a toast instead of searching, but
                // searchKey is still overwritten with the empty string.
                searchKey = etSearch.text.toString().trim()
                if (searchKey.isNotEmpty()) {
                    hideKeyboard(etSearch)
                    mPage = 1
                    mPresenter.getContentData(mPage, searchKey)
                } else {
                    T.show(mContext, "请输入搜索关键词", 2)
                }
                return@setOnEditorActionListener true
            }
            false
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing the field drops the filter and reloads page 1 at once, without waiting
                // for the search action. This fires on every text change that leaves the field
                // blank.
                if (s == null || s.isBlank()) {
                    searchKey = ""
                    mPage = 1
                    mPresenter.getContentData(mPage, searchKey)
                }
            }

        })
    }

    // The first load uses the current mPage and searchKey, which start as 1 and empty.
    override fun lazyLoad() {
        mPresenter.getContentData(mPage, searchKey)
    }


    override fun showLoading() {
        statusView.showLoading()
    }

    override fun showError() {
        // The spinner is also stopped on the error and empty paths, so a pull-to-refresh that
        // fails does not keep spinning.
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
        // Replaces the whole list, so stale rows from an earlier filter or page set are dropped.
        mAdapter.setNewData(data as List<IntroInfo>)
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
            // After a pull-to-refresh, mPage is forced to 1 and then incremented to 2, so the next
            // load-more asks for page 2 whatever mPage held before.
            mPage = 1
        }
        mPage++
        statusView.showContent()
    }

    override fun loadmoreComplete(data: List<*>) {
        mPage++
        mAdapter.addData(data as List<IntroInfo>)
        mAdapter.loadMoreComplete()
    }

    override fun loadmoreEnd() {
        // Marks that there are no more pages, so scrolling to the end no longer triggers
        // load-more.
        mAdapter.loadMoreEnd(true)
    }

    override fun loadmoreFiled() {
        // Lets the adapter show its failure state for the load-more row. mPage is left unchanged,
        // so a retry asks for the same page.
        mAdapter.loadMoreFail()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun getBundle(bundle: Bundle?) {
    }

    override fun refresh() {
    }

    override fun refreshError() {
    }

    override fun refreshSuccess(data: List<*>) {
    }

    override fun <T> showContent(data: T) {
    }

    inner class ContentAdapter :
        BaseQuickAdapter<IntroInfo, BaseViewHolder>(R.layout.item_msg_goods) {
        override fun convert(helper: BaseViewHolder, item: IntroInfo?) {
            item!!
            helper.setText(com.ixvalor.iotdata_durex.R.id.tvTitle, item.title)
                .setVisible(com.ixvalor.iotdata_durex.R.id.tvInfo, true)
                .setText(com.ixvalor.iotdata_durex.R.id.tvInfo, "门店：${item.storeName}\n作者：${item.username}")
            val img = helper.getView<ImageView>(com.ixvalor.iotdata_durex.R.id.ivGoodsPic)
            img.loadCircle(item.cover)
            var imageView = helper.getView<ImageView>(R.id.item_status)
            // Only these two types change the status icon: "video" shows the play icon and
            // "image_text" hides it.
            when (item.type) {
                "video" -> {
                    imageView.visibility = View.VISIBLE
                    imageView.setImageResource(R.mipmap.pp_bofang)
                }
                "image_text" -> {
                    imageView.visibility = View.GONE

                }
            }


        }

    }

}
