/*
 * Shows a store's goods catalogue as a vertical tab list of categories beside a searchable, paged
 * goods list. lazyLoad fetches the categories through getData, and initTablayout then builds the
 * tabs and makes the first goods request. Tab selection, pull-to-refresh, the search action and
 * the list's retry button all go through refreshGoodLists, which resets paging before calling
 * getGoodLists, while load-more calls getGoodLists directly. The request callbacks share mPage,
 * selectedPage, isLoadMore and mOriginBean with these entry points. Tapping an item posts a
 * GoodsAttrEvent carrying a deepClone of that row's mOriginBean entry.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.KindCollectionBean
import com.ixvalor.iotdata_ms.pojo.StoreGoodsListBean
import com.ixvalor.iotdata_ms.pojo.event.GoodsAttrEvent
import com.ixvalor.iotdata_ms.ui.activity.CashCollection
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.loadImage
import com.ixvalor.iotdata_ms.utils.vertical
import kotlinx.android.synthetic.main.fragment_storegoods.*
import org.greenrobot.eventbus.EventBus
import q.rorbin.verticaltablayout.VerticalTabLayout
import q.rorbin.verticaltablayout.adapter.TabAdapter
import q.rorbin.verticaltablayout.widget.ITabView
import q.rorbin.verticaltablayout.widget.TabView

class StoreGoodsFragment : LateInitFragment() {
    /**
     * Marks the request in flight as an append rather than a reload; every response path resets it
     * to false, so the next request's kind is set only by whichever entry point starts it.
     */
    private var isLoadMore = false
    private var mKeyword = ""
    /**
     * Holds the max_cg_id of the selected tab rather than a page index; it starts at 0, the same
     * id the prepended first tab carries.
     */
    private var selectedPage: Int = 0
    /**
     * When this is 2, each successful first-page load calls visibleBottomController on the host
     * cast to CashCollection.
     */
    private var type: Int = 2
    override fun getBundle(bundle: Bundle?) {
        // Throws if the fragment has no arguments; getInstance always supplies them.
        type = bundle!!.getInt("type", 2)
    }

    override fun initViews(rootView: View) {
        stateview.setOnRetryClickListener {
            getData()
        }
        stateview1.setOnRetryClickListener {
            refreshGoodLists()
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The clear icon is visible only while the search box has text.
                if (s.isEmpty()) {
                    ivClear.visibility = View.GONE
                } else {
                    ivClear.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

        })
        etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH -> {
                        val searchStr = v.text.toString()
                        // A blank query shows a toast and keeps the current list; returning true
                        // consumes the search action either way.
                        if (searchStr.trim().isNotEmpty()) {
                            hideKeyboard(etSearch)
                            refreshGoodLists()
                        } else {
                            T.show(mContext, "请输入搜索关键词", 2)
                        }


                        return true
                    }
                    else -> return false
                }
            }

        })
        ivClear.click {
            // Clearing the box does not reload, so the list keeps the previous keyword's results
            // until the next refresh.
            etSearch.setText("")
        }
        rv.vertical()
        rv.divider()
        rv.adapter = mAdapter
        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        // Load-more uses the keyword of the last refresh, and asks for the next mPage under
        // the current selectedPage.
        mAdapter.setOnLoadMoreListener({
            isLoadMore = true
            getGoodLists(mKeyword)
        }, rv)
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.add) {
                // position indexes mOriginBean, which stays in step with the adapter because both
                // are replaced together on refresh and appended together on load-more.
                EventBus.getDefault().post(GoodsAttrEvent(0, mOriginBean[position].deepClone() as StoreGoodsListBean))
                lastClickPosition = position
            }
        }

        mAdapter.setOnItemClickListener { adapter, view, position ->
            EventBus.getDefault().post(GoodsAttrEvent(0, mOriginBean[position].deepClone() as StoreGoodsListBean))
            lastClickPosition = position
        }
        refresh.setOnRefreshListener {
            //获取对应商品
            refreshGoodLists()
        }
    }

    private fun refreshGoodLists() {
        isLoadMore = false
        // Paging restarts at 1, and the keyword is captured here so later load-more pages reuse it
        // even if the box is edited meanwhile.
        mPage = 1
        mKeyword = etSearch.text.toString().trim()
        getGoodLists(mKeyword)
    }

    private var mKindList = mutableListOf<KindCollectionBean.ListBean>()
    private fun initTablayout() {
        // The tab at index 0 has id 0 and the title shown before the fetched categories.
        mKindList.add(0, KindCollectionBean.ListBean(0, "全部"))
        tablayout?.apply {
            setTabAdapter(object : TabAdapter {
                override fun getIcon(position: Int): ITabView.TabIcon {
                    return ITabView.TabIcon.Builder().build()
                }

                override fun getBadge(position: Int): ITabView.TabBadge {
                    return ITabView.TabBadge.Builder().build()
                }

                override fun getTitle(position: Int): ITabView.TabTitle {
                    return ITabView.TabTitle.Builder()
                        .setContent(mKindList[position].name)
                        .setTextSize(14)
                        .setTextColor(
                            Color.parseColor("#262626"),
                            Color.parseColor("#666666")
                        )
                        .build()
                }

                override fun getBackground(position: Int): Int {
                    return R.drawable.store_tab_selector
                }

                override fun getCount(): Int {
                    return mKindList.size
                }
            })
            addOnTabSelectedListener(object : VerticalTabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabView, position: Int) {
                    // The search box is emptied before refreshing, so refreshGoodLists reads an
                    // empty keyword and the tab filter is not combined with the old search.
                    if (etSearch.text.isNotEmpty()) {
                        etSearch.setText("")
                    }
                    // A tab's id comes from its max_cg_id, so for example the first tab sets
                    // selectedPage back to 0.
                    selectedPage = mKindList[position].max_cg_id
                    refreshGoodLists()
                }

                override fun onTabReselected(tab: TabView, position: Int) {

                }

            })
        }
        // The first goods load runs only after the tabs exist, with selectedPage still at its
        // initial 0.
        refreshGoodLists()
    }

    override fun lazyLoad() {
        getData()
    }

    private fun getData() {
        //获取总店商品分类
        HwsjApi.getStoreKindCollection(object : RequestCallBack<KindCollectionBean>() {
            override fun onStart() {
                stateview?.showLoading()
            }

            override fun onSuccess(entity: KindCollectionBean?, message: String) {
                // A null entity throws here, while a null max_categories leaves only the first
                // tab.
                entity!!.max_categories?.let { mKindList.addAll(it) }
                initTablayout()
                stateview?.showContent()
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(mContext)
                stateview?.showRetry()

            }

        })
    }

    private var mPage = 1
    private val mOriginBean = mutableListOf<StoreGoodsListBean>()

    //商品列表
    private fun getGoodLists(keyword: String = "") {
        HwsjApi.getStoreGoodsList(mPage, selectedPage, keyword, object :
            RequestCallBack<List<StoreGoodsListBean>>() {
            override fun onStart() {
                super.onStart()
                // The full-screen loading view appears only for reloads; load-more relies on the
                // adapter's footer instead.
                if (isLoadMore.not()) {
                    stateview1?.showLoading()
                }
            }

            override fun onSuccess(entity: List<StoreGoodsListBean>?, message: String) {
                if (entity.isNullOrEmpty()) {
                    // An empty page while appending ends load-more, and passing true hides the end
                    // footer.
                    if (isLoadMore) {
                        mAdapter.loadMoreEnd(true)
                        isLoadMore = false
                    } else {
                        // An empty first page clears the adapter and shows the empty state, but
                        // mOriginBean keeps its old entries.
                        mAdapter.setNewData(null)
                        if (refresh != null && refresh.isRefreshing) refresh.isRefreshing = false
                        stateview1?.showEmpty()
                    }
                } else {
                    if (isLoadMore) {
                        // mOriginBean receives clones while the adapter receives the response
                        // objects themselves.
                        entity.forEach { mOriginBean.add(it.deepClone() as StoreGoodsListBean) }
                        mAdapter.addData(entity)
                        mAdapter.loadMoreComplete()
                        isLoadMore = false
                    } else {
                        mOriginBean.clear()
                        entity.forEach { mOriginBean.add(it.deepClone() as StoreGoodsListBean) }
                        mAdapter.setNewData(entity)
                        // Turns load-more off when the first page does not fill the RecyclerView,
                        // so a short list does not trigger an immediate second request.
                        mAdapter.disableLoadMoreIfNotFullPage(rv)
                        if (type == 2) {
                            (mContext as CashCollection).visibleBottomController(true)
                        }
                        if (refresh != null && refresh.isRefreshing) refresh.isRefreshing = false
                        stateview1?.showContent()
                    }
                    // The page advances only after a non-empty page. For example, a refresh
                    // requests page 1, success sets mPage to 2, and the next load-more asks for
                    // page 2.
                    mPage++
                }
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(mContext)
                if (isLoadMore) {
                    // mPage was not incremented, so the footer's retry requests the same page
                    // again.
                    mAdapter.loadMoreFail()
                    isLoadMore = false
                } else {
                    // refresh is checked for null because the synthetic view lookup returns null
                    // when the fragment's view is gone.
                    if (refresh != null && refresh.isRefreshing) refresh.isRefreshing = false
                    stateview1?.showRetry()
                }
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private var lastClickPosition = -1
    /**
     * Created on first access, which is initViews assigning it to rv.
     */
    private val mAdapter: StoreGoodsListAdapter by lazy { StoreGoodsListAdapter() }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_storegoods
    }

    companion object {
        /**
         * Stores type in the arguments, which getBundle reads back.
         */
        fun getInstance(type: Int): StoreGoodsFragment {
            val storeGoodsFragment = StoreGoodsFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            storeGoodsFragment.arguments = bundle
            return storeGoodsFragment
        }
    }

    class StoreGoodsListAdapter :
        BaseQuickAdapter<StoreGoodsListBean, BaseViewHolder>(R.layout.item_storegoodslist) {
        override fun convert(helper: BaseViewHolder, item: StoreGoodsListBean?) {
            helper.getView<ImageView>(R.id.img).loadImage(item?.goodsImageUrl)
            helper.setText(R.id.title, item?.goodsName)
                .setText(R.id.price, "¥" + item?.goodsStock?.get(0)?.retailPrice)
            // Registering the add view is what makes the fragment's setOnItemChildClickListener
            // fire for it.
            helper.addOnClickListener(R.id.add)
            helper.getView<ImageView>(R.id.add).setImageResource(R.mipmap.ldsp_jia)
        }

    }
}
