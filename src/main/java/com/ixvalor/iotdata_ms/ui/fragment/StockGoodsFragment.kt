/*
 * Shows stock goods in a vertical category tab bar plus a paged list, with keyword search,
 * pull-to-refresh and a popup for requesting goods. lazyLoad starts getData, which loads the
 * categories; initViewPager then builds the tabs and triggers the first refreshGoodLists.
 * Selecting a tab, searching or pulling to refresh all go through refreshGoodLists, which resets
 * paging before calling getGoodLists. Load-more calls getGoodLists directly, and the shared fields
 * mPage, isLoadmore, mKeyword and selectedPage decide which page and category are requested and
 * whether results replace or extend the list. A StockChangeEvent received over EventBus updates
 * the stock of one row in place.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.KindCollectionBean
import com.ixvalor.iotdata_ms.pojo.StockGoodsListBean
import com.ixvalor.iotdata_ms.pojo.event.StockChangeEvent
import com.ixvalor.iotdata_ms.ui.activity.GoodsDetailActivity
import com.ixvalor.iotdata_ms.ui.widget.RequireGoodsPopup
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.loadImage
import com.ixvalor.iotdata_ms.utils.vertical

import com.lxj.xpopup.XPopup

import kotlinx.android.synthetic.main.fragment_storegoods.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import q.rorbin.verticaltablayout.VerticalTabLayout
import q.rorbin.verticaltablayout.adapter.TabAdapter
import q.rorbin.verticaltablayout.widget.ITabView
import q.rorbin.verticaltablayout.widget.TabView

class StockGoodsFragment : LateInitFragment() {
    /**
     * Set to true while a load-more request runs; the getGoodLists callbacks read it to choose
     * between appending and replacing, and each callback that finishes a load-more sets it back to
     * false.
     */
    private var isLoadmore = false
    private var mKeyword = ""
    /**
     * Holds the max_cg_id of the selected category, not a page index, and is sent as the category
     * argument of the list request; it is 0 for the leading tab added in initViewPager.
     */
    private var selectedPage: Int = 0
    /**
     * Read from the arguments by getBundle, falling back to 3 when the key is absent.
     */
    private var type = 3
    /**
     * Tab titles and category ids, indexed by tab position, including the entry inserted at index
     * 0.
     */
    private var mKindList = mutableListOf<KindCollectionBean.ListBean>()
    /**
     * Next page to request. It is reset to 1 on refresh and raised only after a non-empty
     * response, so an empty or failed page is asked for again. For example, a refresh that returns
     * items leaves it at 2, and an empty load-more keeps it at 2.
     */
    private var mPage = 1
    private val mAdapter by lazy { StockGoodsListAdapter() }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_storegoods
    }

    override fun getBundle(bundle: Bundle?) {
        // The non-null assertion throws when the fragment has no arguments; getInstance always
        // sets them.
        type =bundle!!.getInt("type",3)
    }

    companion object {
        fun getInstance(type:Int): StockGoodsFragment {
            val fragment = StockGoodsFragment()
            val bundle = Bundle()
            bundle.putInt("type",type)
            fragment.arguments = bundle
            return fragment
        }
    }
    override fun initViews(rootView: View) {
        // Pairs with the unregister call in onDestroy, so events reach this fragment only between
        // the two.
        EventBus.getDefault().register(this)
        // stateview covers the category request and stateview1 covers the goods list, so each
        // retry button re-runs only its own request.
        stateview.setOnRetryClickListener {
            getData()
        }
        stateview1.setOnRetryClickListener {
            refreshGoodLists()
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.isEmpty()) {
                    ivClear.visibility = View.GONE
                } else {
                    ivClear.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

        })

        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) { //点击搜索键后的操作
                val searchStr = v.text.toString()
                // A blank keyword shows a toast and sends no request. refreshGoodLists reads the
                // text box again itself rather than using searchStr.
                if (searchStr.trim().isNotEmpty()) {
                    hideKeyboard(etSearch)
                    refreshGoodLists()
                } else {
                    T.show(mContext, "请输入搜索关键词", 2)

                }
                // Returning true consumes the search action; any other editor action returns false
                // and keeps its default handling.
                return@setOnEditorActionListener true
            }
            false
        }
        ivClear.click {
            // Clearing the text only hides the clear icon through the watcher; the list is not
            // reloaded until the next search, tab change or refresh.
            etSearch.setText("")
        }

        rv.vertical()
        rv.divider()
        rv.adapter = mAdapter
        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        // Load-more reuses the keyword of the last refresh, so the next pages stay filtered by the
        // same keyword.
        mAdapter.setOnLoadMoreListener({
            isLoadmore = true
            getGoodLists(mKeyword)
        }, rv)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            GoodsDetailActivity.start(mContext, 2, CommonUtils.getJsonStr(adapter.data[position]), position)
        }

        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.add) {
                // The popup is filled with the clicked row's name and code. On confirm, the row's
                // goodsId is sent with the popup's name, spec and remark, and the popup is then
                // closed.
                val popup = XPopup.Builder(mContext).asCustom(RequireGoodsPopup(
                    mContext,
                    2,
                    mAdapter.data[position].goodsName,
                    mAdapter.data[position].goodsCode
                )) as RequireGoodsPopup
                popup.confirmListener = ({ name, spec, remark ->
                    requireGoods(mAdapter.data[position].goodsId, name, spec, remark)
                    popup.dismiss()
                })
                popup.show()
            }
        }
        refresh.setOnRefreshListener {
            refreshGoodLists()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun update(event: StockChangeEvent){
        mAdapter.data[event.pos].stock = event.stock
        mAdapter.notifyItemChanged(event.pos)
    }

    private fun initViewPager() {
        // Prepends a category with id 0 so the tab count is one more than the categories loaded.
        // For example, 3 categories give 4 tabs, and tab 0 requests category 0.
        mKindList.add(0, KindCollectionBean.ListBean(0, "全部"))
        tablayout?.setTabAdapter(object : TabAdapter {
            override fun getIcon(position: Int): ITabView.TabIcon {
                return ITabView.TabIcon.Builder()
                        .build()
            }

            override fun getBadge(position: Int): ITabView.TabBadge {
                return ITabView.TabBadge.Builder()
                        .build()
            }

            override fun getTitle(position: Int): ITabView.TabTitle {
                return ITabView.TabTitle.Builder()
                        .setContent(mKindList[position].name)
                        .setTextSize(14)
                        .setTextColor(Color.parseColor("#262626"), Color.parseColor("#666666"))
                        .build()
            }

            override fun getBackground(position: Int): Int {
                return R.drawable.store_tab_selector
            }

            override fun getCount(): Int {
                return mKindList.size
            }
        })
        tablayout?.addOnTabSelectedListener(object : VerticalTabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabView?, position: Int) {
            }

            override fun onTabSelected(tab: TabView?, position: Int) {
                // The text box is cleared first because refreshGoodLists takes its keyword from
                // it, so the new category is not filtered by an old search.
                if (etSearch.text.isNotEmpty()) {
                    etSearch.setText("")
                }
                selectedPage = mKindList[position].max_cg_id
                refreshGoodLists()
            }

        })

        // Loads the first page for the current selectedPage, which is 0 unless a tab has already
        // been chosen.
        refreshGoodLists()
    }

    /**
     * Only the categories load here; the goods list is requested once initViewPager runs after
     * they arrive.
     */
    override fun lazyLoad() {
        getData()
    }

    private fun getData() {
        HwsjApi.getStoreKindCollection(object : RequestCallBack<KindCollectionBean>() {
            override fun onStart() {
                stateview?.showLoading()
            }

            override fun onSuccess(entity: KindCollectionBean?, message: String) {
                // With no categories the tab bar still shows the single leading tab.
                if (entity!!.max_categories.isNullOrEmpty()) {

                    initViewPager()

                } else {
                    mKindList.addAll(entity.max_categories)
                    initViewPager()
                }
                stateview?.showContent()

            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(mContext)
                stateview?.showRetry()

            }
        })
    }

    private fun refreshGoodLists() {
        isLoadmore = false
        mPage = 1
        // The keyword is stored in mKeyword so later load-more pages keep the same filter even if
        // the text box is edited in between.
        mKeyword = etSearch?.text.toString().trim()
        getGoodLists(mKeyword)
    }

    private fun getGoodLists(keyword: String = "") {
        HwsjApi.getStockGoodsList(mPage, selectedPage, keyword.trim(), object : RequestCallBack<List<StockGoodsListBean>>() {
            override fun onStart() {
                super.onStart()
                // During load-more the adapter shows its own footer, so the full-screen loading
                // state appears only for a first load or refresh.
                if (!isLoadmore) {
                    stateview1?.showLoading()
                }
            }

            override fun onSuccess(entity: List<StockGoodsListBean>?, message: String) {
                if (entity.isNullOrEmpty()) {
                    if (isLoadmore) {
                        // The server returned no more rows, so paging stops for this list until
                        // the next refresh.
                        mAdapter.loadMoreEnd(true)
                        isLoadmore = false
                    } else {
                        // Clears the old rows before the empty state is shown, so a filter with no
                        // results shows no stale items.
                        mAdapter.setNewData(null)
                        if (refresh?.isRefreshing == true) {
                            refresh.isRefreshing = false
                        }
                        stateview1?.showEmpty()

                    }
                } else {
                    if (isLoadmore) {
                        mAdapter.addData(entity)
                        mAdapter.loadMoreComplete()
                        isLoadmore = false

                    } else {
                        if (refresh?.isRefreshing == true) {
                            refresh.isRefreshing = false
                        }
                        mAdapter.setNewData(entity)
                        // Turns off load-more when the first page does not fill the RecyclerView,
                        // so a short list does not trigger an extra request.
                        mAdapter.disableLoadMoreIfNotFullPage(rv)
                        stateview1?.showContent()

                    }
                    // Advances the page after both an append and a replace, so the next load-more
                    // asks for the following page.
                    mPage++
                }
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(mContext)
                if (isLoadmore) {
                    // Marks the footer as failed so the user can tap to retry; mPage is unchanged,
                    // so the same page is requested again.
                    mAdapter.loadMoreFail()
                    isLoadmore = false
                } else {
                    if (refresh?.isRefreshing == true) {
                        refresh.isRefreshing = false
                    }
                    stateview1?.showRetry()

                }
            }
        })
    }

    private fun requireGoods(id: Int, name: String, number: Int, remark: String) {
        // The constant 2 matches the one given to RequireGoodsPopup, and the popup's spec value is
        // sent as the number argument.
        HwsjApi.postRequireGoods(2, name, id, number, remark, object : RequestCallBack<String>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog()

            }

            override fun onSuccess(entity: String?, message: String) {
                hideProgressDialog()
                T.show(mContext, "已提交", 1)
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(mContext)
                hideProgressDialog()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Binds one stock row per item and registers the add icon as a child click, which initViews
     * handles by opening the request popup.
     */
    class StockGoodsListAdapter : BaseQuickAdapter<StockGoodsListBean, BaseViewHolder>(R.layout.item_storegoodslist) {

        override fun convert(helper: BaseViewHolder, item: StockGoodsListBean?) {
            // Set on every bind because row views are recycled.
            helper.getView<TextView>(R.id.title).maxLines = 1
            helper.getView<ImageView>(R.id.img).loadImage(item?.goodsImageUrl)
            helper.setText(R.id.title, item?.goodsName)
                    .setText(R.id.spec, "规格：${item?.specValueName}")
                    .setText(R.id.stock, "库存：${item?.stock}")
                    .setText(R.id.price, "¥${item?.retailPrice}")
            helper.setVisible(R.id.spec, true)
            helper.setVisible(R.id.stock, true)
            helper.addOnClickListener(R.id.add)
            helper.getView<ImageView>(R.id.add).setImageResource(R.mipmap.ic_yaohuo)
        }

    }
}
