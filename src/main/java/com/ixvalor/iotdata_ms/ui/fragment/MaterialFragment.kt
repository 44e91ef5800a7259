/*
 * Shows a paged, filterable grid of materials under a two-level category browser. Top-level
 * categories fill a vertical tab strip. Picking one rebuilds a horizontal strip of its children,
 * led by an all-entry, and reselecting a child that has its own children opens a popup for a third
 * level. Every filter change goes through refreshMaterialLists, which resets paging and calls
 * getMaterialLists with the current categoryId, selected tags and page. A request counter lets
 * only the newest list response touch the adapter and state views, and isLoadMore decides whether
 * a result replaces the list or extends it.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.MaterialCategoryBean
import com.ixvalor.iotdata_ms.pojo.MaterialList
import com.ixvalor.iotdata_ms.ui.activity.MaterialDetailActivity
import com.ixvalor.iotdata_ms.ui.activity.MaterialUploadActivity
import com.ixvalor.iotdata_ms.ui.activity.SearchMaterialActivity
import com.ixvalor.iotdata_ms.ui.adapter.MaterialListAdapter
import com.ixvalor.iotdata_ms.ui.dialog.MaterialCategoryPopup
import com.ixvalor.iotdata_ms.ui.dialog.MaterialTagPopup
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.StaggeredDividerItemDecoration
import com.ixvalor.iotdata_ms.utils.click
import com.google.android.material.tabs.TabLayout
import com.lxj.xpopup.XPopup
import com.noober.background.view.BLTextView
import q.rorbin.verticaltablayout.VerticalTabLayout
import q.rorbin.verticaltablayout.adapter.TabAdapter
import q.rorbin.verticaltablayout.widget.ITabView
import q.rorbin.verticaltablayout.widget.TabView

/**
 * initViews wires views and listeners; lazyLoad then starts the category and tag fetches. The list
 * can only be requested once initTabLayout has built the category tabs from the fetched data.
 */
class MaterialFragment : LateInitFragment() {

    /**
     * Set before a request and read again when its response arrives, to choose between appending a
     * page and replacing the list. Every outcome of a load-more request resets it to false.
     */
    private var isLoadMore = false
    private lateinit var mAdapter: MaterialListAdapter
    /**
     * Position of the selected tab in tabType, which is also the index into mMinList, because tabs
     * are built one per mMinList entry in the same order.
     */
    var mTabCurrent: Int = 0
    /**
     * Id of the selected top-level category. It becomes categoryId whenever the leading all-entry
     * tab (tag 0) is chosen, so "all" means all of the current parent.
     */
    private var selectedPage: Int = 0
    /**
     * Top-level categories from getMaterialAllCate. The vertical tab adapter reads titles and the
     * tab count from this list.
     */
    private var mKindList: MutableList<MaterialCategoryBean> = mutableListOf()
    /**
     * Children of the selected top-level category, with a synthetic entry of id 0 inserted at
     * index 0, so that tab positions line up with list indexes.
     */
    private var mMinList: MutableList<MaterialCategoryBean> = mutableListOf()
    private var mTagList: MutableList<MaterialCategoryBean> = mutableListOf()
    /**
     * Tags confirmed in the tag popup, sent as a comma-joined id list. Choosing another vertical
     * tab clears it.
     */
    private var mSelectTagList: MutableList<MaterialCategoryBean> = mutableListOf()
    var categoryId: Int = 0
    var categoryName: String = "全部"

    /**
     * type and media_type are private and never reassigned here, so every list request sends them
     * as empty strings.
     */
    private var type: String = ""
    private var media_type: String = ""
    /**
     * Next page to request. It is 1 after a refresh and grows only after a page that returned
     * materials, so an empty or failed page is requested again with the same number.
     */
    private var mPage: Int = 1
    /**
     * Incremented for each list request; each callback compares its captured copy with this value.
     * Example: request 3 is in flight when a tab switch sends request 4, so a late response to 3
     * is ignored.
     */
    private var mRequestSeq: Int = 0
    override fun initViews(rootView: View) {
        // Retry on the category state view repeats the category fetch, because without categories
        // no list can be built.
        requireView().findViewById<StateView>(R.id.stateView)
                .setOnRetryClickListener(object : StateView.OnRetryClickListener {
                    override fun onRetryClick() {
                        getData()
                    }
                })

        // A two-column vertical staggered grid. With the item animator removed, setNewData and
        // addData swap items without change animations.
        mAdapter = MaterialListAdapter(false,mContext)
        val sto = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.rvMaterial).itemAnimator = null
        requireView().findViewById<RecyclerView>(R.id.rvMaterial).layoutManager = sto
        requireView().findViewById<RecyclerView>(R.id.rvMaterial)
                .addItemDecoration(StaggeredDividerItemDecoration(mContext, 12f))
        requireView().findViewById<RecyclerView>(R.id.rvMaterial).adapter = mAdapter

        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener(
            object :
                SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    refreshMaterialLists()
                }

            })
        // The adapter calls this when the user scrolls to the end of the RecyclerView. The request
        // keeps the current mPage, which was advanced by the last successful page.
        mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                loadMoreMaterialLists()
            }

        }, requireView().findViewById(R.id.rvMaterial))

        requireView().findViewById<RelativeLayout>(R.id.ivSearch).click {
            SearchMaterialActivity.start(mContext, 2)
        }

        // The upload entry is shown only when the permission check for this operation code passes.
        requireView().findViewById<ImageView>(R.id.btnUpload).visibility =
            if (CommonUtils.hasOperatePermission("F0058")) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.btnUpload).click {
            MaterialUploadActivity.start(mContext)
        }

        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // The clicked item is serialised to a JSON string and handed to the detail screen.
                MaterialDetailActivity.start(
                    mContext,
                    CommonUtils.getJsonStr(adapter.data[position])
                )
            }

        })

        // Shown only while a third-level category is active. Tapping it reverts the filter to the
        // second-level tab at mTabCurrent and hides itself again.
        requireView().findViewById<LinearLayout>(R.id.lySmallType).click {
            categoryId = mMinList[mTabCurrent].id
            categoryName = mMinList[mTabCurrent].name

            requireView().findViewById<TextView>(R.id.tvTypeMain).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvTypeMain).text = "当前" + categoryName + "分类素材"
            requireView().findViewById<LinearLayout>(R.id.lySmallType).visibility =
                View.INVISIBLE
            refreshMaterialLists()
        }
        requireView().findViewById<TextView>(R.id.tvTags).click {
            // The popup gets the full tag list and the current selection. Confirming replaces the
            // selection wholesale and reloads from page 1.
            val kindMaterialPop: MaterialTagPopup = XPopup.Builder(mContext)
                .asCustom(MaterialTagPopup(mContext, mTagList, mSelectTagList)) as MaterialTagPopup
            kindMaterialPop.confirmListener = {
                mSelectTagList.clear()
                mSelectTagList.addAll(it)
                refreshMaterialLists()
                kindMaterialPop.dismiss()
            }

            kindMaterialPop.show()
        }
    }

    /**
     * Both fetches start together; the tag list is only read later, when the tag popup is opened.
     */
    override fun lazyLoad() {
        getData()
        getMaterialTags()
    }

    override fun getLayoutRes(): Int = R.layout.fragment_material

    override fun getBundle(bundle: Bundle?) {}

    /**
     * Loads the top-level categories. onStart shows loading, an empty result shows the empty
     * state, and an error shows retry, which calls this method again.
     */
    private fun getData() {
        HwsjApi.getMaterialAllCate(object : RequestCallBack<List<MaterialCategoryBean>>() {
            override fun onSuccess(entity: List<MaterialCategoryBean>?, message: String) {
                if (entity!!.isEmpty()) {

                    requireView().findViewById<StateView>(R.id.stateView).showEmpty()
                } else {
                    // Categories are appended, and the tab strips are built only once this data is
                    // present.
                    mKindList.addAll(entity)
                    initTabLayout()
                    requireView().findViewById<StateView>(R.id.stateView)?.showContent()
                }
            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception, mContext, false)
                requireView().findViewById<StateView>(R.id.stateView)?.showRetry()
            }

            override fun onStart() {
                requireView().findViewById<StateView>(R.id.stateView)?.showLoading()
            }
        })
    }

    /**
     * Builds the vertical strip from mKindList and installs the listeners for both strips, then
     * selects the first category if there is one.
     */
    private fun initTabLayout() {
        requireView().findViewById<VerticalTabLayout>(R.id.tabLayout)?.setTabAdapter(object : TabAdapter {

            override fun getBackground(position: Int): Int {
                return R.color.color_f7f7f7
            }

            override fun getIcon(position: Int): ITabView.TabIcon {
                return ITabView.TabIcon.Builder()
                        .setIconGravity(Gravity.END)
                        .setIcon(R.mipmap.ic_tab_indicator, 0)
                        .build()
            }

            override fun getTitle(position: Int): ITabView.TabTitle {
                // Each title uses the first colour when the tab is selected and the second when it
                // is not.
                return ITabView.TabTitle.Builder()
                        .setContent(mKindList[position].name)
                        .setTextSize(14)
                        .setTextColor(Color.parseColor("#383eb5"), Color.parseColor("#666666"))
                        .build()
            }

            override fun getBadge(position: Int): ITabView.TabBadge? {
                return ITabView.TabBadge.Builder()
                        .build()
            }

            override fun getCount(): Int {
                return mKindList.size
            }
        })

        //选择监听
        requireView().findViewById<VerticalTabLayout>(R.id.tabLayout)
                ?.addOnTabSelectedListener(object : VerticalTabLayout.OnTabSelectedListener {
                    // Switching the top-level category drops tag filters before the child tabs and
                    // the list are rebuilt.
                    override fun onTabSelected(tab: TabView?, position: Int) {
                        mSelectTagList.clear()
                        refreshWithSort(position)
                    }

                    override fun onTabReselected(tab: TabView?, position: Int) {

                    }
                })
        // Tab tags hold category ids, and tag 0 marks the leading all-entry that refreshWithSort
        // inserts.
        requireView().findViewById<TabLayout>(R.id.tabType)
                .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tabItem: TabLayout.Tab?) {
                        mTabCurrent = tabItem!!.position
                        val tag: Int = tabItem.tag as Int
                        if (tabItem.customView != null) {
                            val tv: CheckedTextView =
                                    tabItem.customView!!.findViewById(com.ixvalor.iotdata_durex.R.id.tvTitle)
                            tv.isChecked = true
                        }
                        // For the all-entry, the filter becomes the parent category id in
                        // selectedPage instead of the synthetic id 0.
                        if (tag == 0) {

                            categoryId = selectedPage
                            categoryName = "全部"
                        } else {
                            categoryId = mMinList[tabItem.position].id
                            categoryName = mMinList[tabItem.position].name
                        }
                        requireView().findViewById<TextView>(R.id.tvTypeMain).text =
                            "当前" + categoryName + "分类素材"
                        requireView().findViewById<TextView>(R.id.tvTypeMain).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lySmallType).visibility =
                            View.INVISIBLE
                        refreshMaterialLists()
                    }

                    override fun onTabUnselected(tabItem: TabLayout.Tab?) {
                        if (tabItem?.customView != null) {
                            val tv: CheckedTextView =
                                    tabItem.customView!!.findViewById(com.ixvalor.iotdata_durex.R.id.tvTitle)
                            tv.isChecked = false
                        }
                    }

                    // Reselecting a child that has its own children opens a third-level picker.
                    // The all-entry and childless tabs do nothing here.
                    override fun onTabReselected(p0: TabLayout.Tab?) {
                        val tag: Int = p0!!.tag as Int
                        if (tag != 0) {
                            if (!mMinList[p0.position].children.isNullOrEmpty()) {
                                var selectedCategoryId = 0
                                var selectedCategoryName = ""
                                // The popup is pre-selected only when a third-level category is
                                // already active, that is, when categoryId differs from this tab's
                                // own id; otherwise it gets 0 and an empty name.
                                if (categoryId != mMinList[p0.position].id) {
                                    selectedCategoryId = categoryId
                                    selectedCategoryName = categoryName
                                }
                                val kindMaterialPop: MaterialCategoryPopup =
                                        XPopup.Builder(mContext)
                                                .asCustom(
                                                        MaterialCategoryPopup(
                                                                mContext,
                                                                mMinList[p0.position].children!!,
                                                                selectedCategoryId,
                                                                selectedCategoryName
                                                        )
                                                ) as MaterialCategoryPopup

                                kindMaterialPop.confirmListener = { id, name ->

                                    if (id == 0) {
                                        categoryId = mMinList[p0!!.position].id
                                        categoryName = mMinList[p0!!.position].name
                                        requireView().findViewById<TextView>(R.id.tvTypeMain).text =
                                            "当前" + categoryName + "分类素材"
                                        requireView().findViewById<TextView>(R.id.tvTypeMain).visibility =
                                            View.VISIBLE
                                        requireView().findViewById<LinearLayout>(R.id.lySmallType).visibility =
                                            View.INVISIBLE
                                    } else {
                                        // A third-level pick is shown in the small-type banner,
                                        // whose tap handler in initViews reverts to the parent
                                        // tab.
                                        categoryId = id
                                        categoryName = name
                                        requireView().findViewById<BLTextView>(R.id.tvSmallName).text =
                                            name
                                        requireView().findViewById<TextView>(R.id.tvTypeMain).visibility =
                                                View.INVISIBLE
                                        requireView().findViewById<LinearLayout>(R.id.lySmallType).visibility =
                                                View.VISIBLE
                                    }


                                    refreshMaterialLists()
                                    kindMaterialPop.dismiss()
                                }
                                kindMaterialPop.show()
                            }
                        }
                    }

                })
        // Selects the first top-level category at startup, which fills the horizontal strip and
        // loads the first list.
        if (mKindList.isNotEmpty())
            refreshWithSort(0)
    }

    /**
     * Makes the category at pos the current parent: it resets the filter to all of that parent,
     * rebuilds mMinList and the horizontal tabs, and reloads the list. pos must be a valid index
     * into mKindList.
     */
    fun refreshWithSort(pos: Int) {

        selectedPage = mKindList[pos].id
        categoryId = selectedPage
        categoryName = "全部"
        requireView().findViewById<TabLayout>(R.id.tabType).removeAllTabs()
        mMinList.clear()
        if (!mKindList[pos].children.isNullOrEmpty())
            mMinList.addAll(mKindList[pos].children!!)
        // The synthetic all-entry has id 0, which becomes every first tab's tag and routes
        // onTabSelected to the parent id.
        mMinList.add(
                0,
                MaterialCategoryBean(0, "  全部", 0, false, null)
        )
        for (item in mMinList) {
            val tab = requireView().findViewById<TabLayout>(R.id.tabType).newTab()
            val view =
                LayoutInflater.from(mContext).inflate(R.layout.tab_material_type, null)
            val tv: CheckedTextView = view.findViewById(com.ixvalor.iotdata_durex.R.id.tvTitle)
            // The indicator drawable from the layout stays only on real children that have their
            // own children, the tabs whose reselect opens a picker.
            if (item.id != 0) {
                if (item.children.isNullOrEmpty()) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
            } else {
                tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }


            tv.text = item.name
            tab.customView = view
            // The tag must be set before addTab, because the selection listener casts it to Int as
            // soon as a tab is selected.
            tab.tag = item.id
            requireView().findViewById<TabLayout>(R.id.tabType).addTab(tab)
        }
        requireView().findViewById<TextView>(R.id.tvTypeMain).text = "当前" + categoryName + "分类素材"
        refreshMaterialLists()
    }

    /**
     * Every filter change ends here, so a new filter always starts at page 1 with the list
     * replaced rather than extended.
     */
    fun refreshMaterialLists() {
        isLoadMore = false
        mPage = 1
        getMaterialLists()
    }

    private fun loadMoreMaterialLists() {

        isLoadMore = true

        getMaterialLists()

    }

    /**
     * Sends one list page for the current categoryId, selected tags and mPage. The callbacks drop
     * stale responses, then update the adapter and state views.
     */
    private fun getMaterialLists() {

        var tagIds = ""
        val requestSeq = ++mRequestSeq
        if (mSelectTagList.isNotEmpty()) {
            // Tag ids are joined with commas, for example ids 3 and 7 give "3,7"; with no
            // selection the empty string is sent.
            tagIds = mSelectTagList.joinToString(",") { it.id.toString() }
        }
        HwsjApi.getMaterialLists(
            "",
            categoryId.toString(), type, media_type, 1, tagIds, mPage,
            object : RequestCallBack<MaterialList>() {
                override fun onStart() {
                    super.onStart()
                    // The loading view appears only for a refresh, so existing items stay visible
                    // during load-more.
                    if (!isLoadMore)
                        requireView().findViewById<StateView>(R.id.stateView1)?.showLoading()
                }

                override fun onSuccess(entity: MaterialList?, message: String) {
                    if (requestSeq != mRequestSeq) return
                    // A null or empty page ends paging when loading more; on a refresh it clears
                    // the list and shows the empty state.
                    if (entity == null || entity.materials.isNullOrEmpty()) {
                        if (isLoadMore) {
                            mAdapter.loadMoreEnd(true)
                            isLoadMore = false
                        } else {
                            mAdapter.setNewData(null)
                            val view = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh)
                            if (view != null && view.isRefreshing)
                                view.isRefreshing = false
                            requireView().findViewById<StateView>(R.id.stateView1)?.showEmpty()
                        }
                    } else {
                        if (isLoadMore) {
                            mAdapter.addData(entity.materials)
                            mAdapter.loadMoreComplete()
                            isLoadMore = false
                        } else {
                            mAdapter.setNewData(entity.materials)
                            val view = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh)
                            if (view != null && view.isRefreshing)
                                view.isRefreshing = false
                            requireView().findViewById<StateView>(R.id.stateView1)?.showContent()
                        }
                        // Advanced only after a page with data, so load-more next asks for the
                        // following page; after refreshing page 1, mPage becomes 2.
                        mPage++
                    }
                }

                override fun onError(exception: Throwable) {
                    // The error is reported before the staleness check, so failures of outdated
                    // requests are still passed to handleThrowable.
                    handleThrowable(exception, mContext)
                    if (requestSeq != mRequestSeq) return
                    if (isLoadMore) {
                        // mPage was not advanced, so the adapter's retry asks for the same page
                        // again.
                        mAdapter.loadMoreFail()
                        isLoadMore = false
                    } else {
                        val view = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh)
                        if (view != null && view.isRefreshing)
                            view.isRefreshing = false
                        requireView().findViewById<StateView>(R.id.stateView1)?.showRetry()
                    }
                }
            })
    }

    /**
     * Loads the tag choices for the tag popup. Results are appended, and onStart is empty, so no
     * loading state is shown.
     */
    private fun getMaterialTags() {
        HwsjApi.getMaterialTags(object : RequestCallBack<List<MaterialCategoryBean>>() {
            override fun onSuccess(entity: List<MaterialCategoryBean>?, message: String) {
                if (entity!!.isNotEmpty()) {
                    mTagList.addAll(entity)
                }
            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception, mContext)
            }

            override fun onStart() {

            }
        })
    }

}
