/*
 * Shows a searchable, paged list of goods and, when an item is tapped, asks the hosting
 * MiniMsgActivity to send it as a mini-program message. Every load goes through
 * mPresenter.getGoodData with the current mPage and searchKey. The presenter answers through the
 * view callbacks, which replace or append adapter data and advance mPage. Pull-to-refresh, retry,
 * search and clearing the search box all reset mPage to 1 before they request data.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.Good
import com.ixvalor.iotdata_ms.ui.activity.MiniMsgActivity
import com.ixvalor.iotdata_ms.ui.persenter.MiniMsgContract
import com.ixvalor.iotdata_ms.ui.persenter.MiniMsgPresenter
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.itemClick
import com.ixvalor.iotdata_ms.utils.loadCircle
import kotlinx.android.synthetic.main.fragment_msg_goods.*
import java.net.URLEncoder

class MsgGoodsFragment : LateInitFragment(), MiniMsgContract.MiniMsgView {

    /**
     * Created on first access, which is the attachView call in initViews, so mContext must already
     * be available by then.
     */
    private val mPresenter: MiniMsgPresenter by lazy { MiniMsgPresenter(mContext) }
    /**
     * Holds the next page to request. After the first page is shown it is 2, and each successful
     * load-more raises it by one.
     */
    private var mPage = 1
    private var searchKey = ""

    override fun getLayoutRes(): Int = R.layout.fragment_msg_goods

    override fun initViews(rootView: View) {
        mPresenter.attachView(this)
        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        mAdapter = GoodsAdapter()
        val manager = LinearLayoutManager(mContext)
        recyclerView.layoutManager = manager
        recyclerView.divider(size = 16)
        recyclerView.background = resources.getDrawable(R.color.color_f7f7f7)
        recyclerView.adapter = mAdapter
        // The link opens the item's detail_url, URL-encoded into a web-view page path. If the good
        // has no image, the brand logo is used instead.
        mAdapter.itemClick(recyclerView, block = { adapter, _, position ->
            val good = adapter.data[position] as Good
            val url = "packageTab2/pages/storevideo/web-view/web-view?url=${URLEncoder.encode(good.detail_url)}"
            (activity as MiniMsgActivity).sendMini(
                good.title,
                url,
                if (good.image.isEmpty()) Constants.brandLogo else good.image
            )
        })

        statusView.setOnRetryClickListener {
            // 点击事件
            mPage = 1
            mPresenter.getGoodData(mPage, searchKey)
        }
        refresh.setOnRefreshListener {
            /**
             * 刷新时直接加载第一页
             */
            mPage = 1
            mPresenter.getGoodData(mPage, searchKey)
        }
        mAdapter.setOnLoadMoreListener({
            mPresenter.getGoodData(mPage, searchKey) }, recyclerView)
        etSearch.setOnEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                // searchKey is assigned before the emptiness check. An empty submission therefore
                // clears the filter without reloading, and only shows a prompt toast.
                searchKey = etSearch.text.toString().trim()
                if(searchKey.isNotEmpty()){
                    hideKeyboard(etSearch)
                    mPage = 1
                    mPresenter.getGoodData(mPage, searchKey)
                } else {
                    T.show(mContext, "请输入搜索关键词", 2)
                }
                // Returning true consumes the search action; other editor actions fall through and
                // return false.
                return@setOnEditorActionListener true
            }
            false
        }
        etSearch.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing the box reloads the first page with no filter, so the full list comes
                // back without pressing search.
                if(s.isNullOrBlank()){
                    searchKey = ""
                    mPage = 1
                    mPresenter.getGoodData(mPage, searchKey)
                }
            }

        })
    }

    override fun getBundle(bundle: Bundle?) {

    }

    override fun lazyLoad() {
        // The first visible load uses the initial state: page 1 and an empty key.
        mPresenter.getGoodData(mPage, searchKey)
    }

    /**
     * Assigned in initViews; every listener and callback that touches it runs only after that
     * assignment.
     */
    private lateinit var mAdapter: GoodsAdapter

    inner class GoodsAdapter : BaseQuickAdapter<Good, BaseViewHolder>(R.layout.item_msg_goods) {
        override fun convert(helper: BaseViewHolder, item: Good?) {
            with(helper) {
                setText(com.ixvalor.iotdata_durex.R.id.tvTitle, item!!.title)
                val img = getView<ImageView>(com.ixvalor.iotdata_durex.R.id.ivGoodsPic)
                img.loadCircle(item.image)
            }
        }
    }

    override fun showLoading() {
        statusView.showLoading()
    }

    override fun showError() {
        // Stops the pull-to-refresh spinner so it doesn't keep spinning while the retry view is
        // shown.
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

    override fun <T> showContent(data: T) {
    }

    override fun showContents(data: List<*>) {
        // Replaces the whole list, so this is the first-page result. Example: after a
        // pull-to-refresh mPage is reset to 1, the refresh branch sets it to 1 again, and the
        // increment leaves 2 for the next load-more.
        mAdapter.setNewData(data as MutableList<Good>?)
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
            mPage = 1
        }
        mPage++
        statusView.showContent()
    }

    override fun loadmoreComplete(data: List<*>) {
        // Advances the page only on success, so a failed load-more retries the same page number.
        mPage++
        mAdapter.addData(data as Collection<Good>)
        mAdapter.loadMoreComplete()
    }

    override fun loadmoreEnd() {
        mAdapter.loadMoreEnd(true)
    }

    override fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches after the superclass teardown so later presenter results aren't delivered to a
        // destroyed view.
        mPresenter.detachView()
    }

    override fun refresh() {
    }

    override fun refreshSuccess(data: List<*>) {
    }

    override fun refreshError() {
    }
}
