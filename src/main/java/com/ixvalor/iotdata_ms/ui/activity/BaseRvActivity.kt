/*
 * Runs a paged list screen on a swipe-to-refresh RecyclerView with a StateView overlay for
 * loading, empty and retry states. initView first calls initRvSetting, so subclasses can set
 * listType, mSpanCount and divider values before the layout manager, divider and adapter are
 * built, and it ends by calling getData. mBaseRequestCallBack routes each request result by two
 * flags, isLoadMore and the refresh spinner, to showContents, refreshSuccess or the load-more
 * methods. Every non-empty success advances mPage, and refresh or retry resets it to 1.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.OnRequestCancelListener
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.persenter.BaseView
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.utils.StaggeredDividerItemDecoration
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.gridDivider
import com.ixvalor.iotdata_ms.utils.vertical

/**
 *  Base Rv
 */
abstract class BaseRvActivity<E> : BaseActivity(), BaseView.BaseListView {

    /**
     * addLayout compares its type against ADD_TO_TOP only, so any other value places the view at
     * the bottom.
     */
    protected val ADD_TO_TOP = 0
    protected val ADD_TO_BOTTOM = 1
    /**
     * Both setLayoutManager and setDivider compare listType with these codes; a value outside 0 to
     * 2 matches no branch in either method.
     */
    protected val TYPE_LINEARLAYOUTMANAGER = 0
    protected val TYPE_GRIDLAYOUTMANAGER = 1
    protected val TYPE_STAGGERED_GRID_LAYOUT_MANAGER = 2

    /**
     * These defaults reach setDivider in initView, so a change must be made in initRvSetting. The
     * staggered layout ignores them and uses its own decoration.
     */
    protected var mDividerColor = Color.parseColor("#DEDEDE") //分割线颜色
    protected var mDividerHeight = 1 //分割线高度
    /**
     * mAdapter is assigned in initView, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdapter: BaseRvAdapter
        protected set

    /**
     * On the JVM, the default getter of a Boolean named isLoadMore is isLoadMore(), which would
     * clash with the function below, so the getter is renamed.
     */
    @get:JvmName("isLoadMoreFlag")
    var isLoadMore = false
        protected set

    /** 子类以方法形式读取是否正在加载更多 */
    fun isLoadMore() = isLoadMore
    /**
     * mPage starts at 1, is reset to 1 on refresh or retry, and is incremented after each
     * non-empty page. After the first page it holds 2, the next page to fetch.
     */
    protected var mPage = 1

    protected var listType: Int = 0

    protected var mSpanCount = 1 //多列多行的列数目
    /**
     * mSuccessMsg holds the message of the latest non-empty success; empty results leave it
     * unchanged.
     */
    protected var mSuccessMsg = ""


    /**
     * The callback is created lazily on first use; initView touches it to attach the cancel
     * listener, and onDestroy cancels it.
     */
    protected val mBaseRequestCallBack by lazy {
        object : RequestCallBack<List<E>>() {
            override fun onStart() {
                // The full-screen loading state is shown only for a first load or a retry, because
                // load-more and pull-to-refresh have their own progress indicators.
                if (!isLoadMore) {
                    if (!findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                        showLoading()
                    }
                }
            }

            override fun onSuccess(entity: List<E>?, message: String) {
                hideProgressDialog()
                // A null or empty list ends paging during load-more; otherwise the spinner is
                // stopped and the empty state is shown.
                if (entity.isNullOrEmpty()) {
                    if(isLoadMore){
                        loadmoreEnd()
                    }else{
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                            findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                            showEmpty()
                        }else{
                            showEmpty()
                        }
                    }
                } else {
                    mSuccessMsg = message
                    if (isLoadMore) {
                        loadmoreComplete(entity)
                    }else{
                        if(findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing){
                            refreshSuccess(entity)
                        }else{
                            showContents(entity)
                        }
                    }
                }
            }

            /**
             * Errors take the same three routes as success, and the throwable is then passed to
             * handleThrowable with this activity.
             */
            override fun onError(exception: Throwable) {
                hideProgressDialog()
                if (isLoadMore) {
                    loadmoreFiled()
                }else{
                    if(findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                        refreshError()
                    }else{
                        showError()
                    }
                }
                handleThrowable(exception, this@BaseRvActivity)
            }
        }
    }
    override val contentViewLayout: Int get() {
        return R.layout.activity_base_rv
    }

    override fun initView() {
        super.initView()

        findViewById<SwipeRefreshLayout>(R.id.refresh).setColorSchemeColors(color(this, R.color.colorAccent))

        findViewById<TitleBar>(R.id.titlebar).setTitle(getTitleText())
        // initRvSetting must run before the two calls below, which read listType, mSpanCount and
        // the divider fields.
        initRvSetting()

        setLayoutManager(listType)
        setDivider(mDividerColor, mDividerHeight)

        // The adapter starts with an empty mutable list, which setNewData and addData later fill.
        mAdapter = BaseRvAdapter(getItemLayout(), mutableListOf())

        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter

        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // isLoadMore is set before the hook runs, so the callback routes the reply to the
            // load-more methods.
            isLoadMore = true
            setLoadmoreListener()

        }, findViewById<RecyclerView>(R.id.recycler))

        mAdapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(adapter as BaseQuickAdapter<E, BaseViewHolder>, view, position)
        }

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter as BaseQuickAdapter<E, BaseViewHolder>, view, position)
        }

        // Pull-to-refresh and the retry button both restart from page 1; neither touches
        // isLoadMore.
        findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener {
            mPage = 1;
            setRetryListener()
        }

        findViewById<StateView>(R.id.stateview).setOnRetryClickListener {
            mPage = 1
            setRetryListener()
        }

        mBaseRequestCallBack.setOnRequestCancelListener(object : OnRequestCancelListener {
            override fun onCancel() {
                onRequestCancel()
            }
        })
        // The first load is started last, after every view and listener is in place.
        getData()
    }



    /**
     * Both hooks default to getData and can be overridden to load differently on retry or
     * load-more.
     */
    open fun setRetryListener(){
        getData()
    }

    open fun setLoadmoreListener(){
        getData()
    }

    /**
     * 下拉刷新
     */
    override fun refresh() {
        // The spinner is turned on before getData so that the callback treats the reply as a
        // refresh.
        findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = true
        mPage = 1
        getData()
    }

    /**
     * The list is replaced rather than appended, and the content view is shown again in case the
     * empty or retry state was visible.
     */
    override fun refreshSuccess(data: List<*>) {
        findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
        mPage++
        mAdapter.setNewData(data as MutableList<E>)
        findViewById<StateView>(R.id.stateview).showContent()

    }

    /**
     * Only the spinner stops; the current list and state view stay as they were.
     */
    override fun refreshError() {
        findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
    }


    override fun showContents(data: List<*>) {
        mPage++
        mAdapter.setNewData(data as MutableList<E>)
        findViewById<StateView>(R.id.stateview).showContent()
    }




    /**
     * The page is appended, and loadMoreComplete lets the adapter request the next page when the
     * end is reached.
     */
    override fun loadmoreComplete(data: List<*>) {
        isLoadMore = false

        mPage++
        mAdapter.addData(data as MutableList<E>)
        mAdapter.loadMoreComplete()
    }

    override fun loadmoreEnd() {
        isLoadMore = false
        // Passing true to loadMoreEnd hides the load-more footer instead of showing an end-of-list
        // view.
        mAdapter.loadMoreEnd(true)
    }

    override fun loadmoreFiled() {
        isLoadMore = false
        mAdapter.loadMoreFail()
    }

    override fun showLoading() {
       findViewById<StateView>(R.id.stateview).showLoading()
    }


    override fun showEmpty() {

        findViewById<StateView>(R.id.stateview).showEmpty()

    }

    override fun showError() {
        findViewById<StateView>(R.id.stateview).showRetry()
    }

    /**
     * 设置RecyclerView的布局格式
     *
     * @param layoutManager
     */
    private fun setLayoutManager(layoutManager: Int) {
        // The grid and staggered branches pass mSpanCount as the column count.
        if (layoutManager == TYPE_LINEARLAYOUTMANAGER)
            findViewById<RecyclerView>(R.id.recycler).vertical()
        else if (layoutManager == TYPE_GRIDLAYOUTMANAGER)
            findViewById<RecyclerView>(R.id.recycler).vertical(mSpanCount)
        else if (layoutManager == TYPE_STAGGERED_GRID_LAYOUT_MANAGER)
            findViewById<RecyclerView>(R.id.recycler).vertical(mSpanCount, true)

    }

    /**
     * 设置RecyclerView的分割线
     */

    private fun setDivider(color: Int, size: Int) {
        if (listType == TYPE_LINEARLAYOUTMANAGER){
            findViewById<RecyclerView>(R.id.recycler).divider(color, size)
        }
        else if (listType == TYPE_GRIDLAYOUTMANAGER) {
            findViewById<RecyclerView>(R.id.recycler).gridDivider(color, size)
        }else if (listType == TYPE_STAGGERED_GRID_LAYOUT_MANAGER) {
            // In staggered mode this replaces the layout manager set earlier with a new
            // StaggeredGridLayoutManager, removes the item animator and adds a fixed 12f
            // decoration.
            val manager = StaggeredGridLayoutManager(mSpanCount, StaggeredGridLayoutManager.VERTICAL)
            findViewById<RecyclerView>(R.id.recycler).itemAnimator = null
            findViewById<RecyclerView>(R.id.recycler).layoutManager = manager
            findViewById<RecyclerView>(R.id.recycler).addItemDecoration(StaggeredDividerItemDecoration(this, 12f))
        }
    }


    abstract fun getItemLayout(): Int
    /**
     * Called from BaseRvAdapter.convert for each bound item.
     */
    abstract fun initViewHolder(helper: BaseViewHolder, item: E)
    abstract fun initRvSetting()
    abstract fun getTitleText(): String //标题栏文本
    abstract fun getData()

    /**
     * @param adapter
     * @param view
     * @param position
     * RecyclerView的ItemClick事件
     */
    abstract fun onItemClick(adapter: BaseQuickAdapter<E, BaseViewHolder>, view: View, position: Int)

    /**
     * @param adapter
     * @param view
     * @param position
     * RecyclerView的ItemChildClick事件
     */
    abstract fun onItemChildClick(adapter: BaseQuickAdapter<E, BaseViewHolder>, view: View, position: Int)

    open fun onRequestCancel() {

    }
    /**
     * The argument is cast to ViewGroup and throws ClassCastException otherwise. The view must
     * already be a child of base_rv_container_layout, because applyTo only updates children
     * present there. The container's constraints are cloned, so constraints not redrawn here are
     * kept.
     */
    protected fun addLayout(view: Any, type: Int) { //动态添加view ,type用来确定view是添加在顶部，还是底部
        view as ViewGroup
        setViewId(view)
        val constraintSet = ConstraintSet()
        constraintSet.clone(findViewById<ConstraintLayout>(R.id.base_rv_container_layout))
        // For ADD_TO_TOP, the view is pinned to the parent top, and the list and StateView run
        // from the view's bottom to the parent bottom. The other branch mirrors this at the
        // bottom.
        if (type == ADD_TO_TOP) {
            constraintSet.connect(view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            constraintSet.connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)

            constraintSet.connect(findViewById<RecyclerView>(R.id.recycler).id, ConstraintSet.TOP, view.id, ConstraintSet.BOTTOM)
            constraintSet.connect(findViewById<RecyclerView>(R.id.recycler).id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

            constraintSet.connect(findViewById<StateView>(R.id.stateview).id, ConstraintSet.TOP, view.id, ConstraintSet.BOTTOM)
            constraintSet.connect(findViewById<StateView>(R.id.stateview).id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        } else {
            constraintSet.connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            constraintSet.connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)

            constraintSet.connect(findViewById<RecyclerView>(R.id.recycler).id, ConstraintSet.BOTTOM, view.id, ConstraintSet.TOP)
            constraintSet.connect(findViewById<RecyclerView>(R.id.recycler).id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)

            constraintSet.connect(findViewById<StateView>(R.id.stateview).id, ConstraintSet.BOTTOM, view.id, ConstraintSet.TOP)
            constraintSet.connect(findViewById<StateView>(R.id.stateview).id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        }
        constraintSet.applyTo(findViewById(R.id.base_rv_container_layout))
    }

    // 为每个子view设置 id
    private fun setViewId(view: ViewGroup) {
        // ConstraintSet connects views by id, so any view without a positive id, such as
        // View.NO_ID (-1), gets a generated one. Nested groups are handled recursively.
        if (view.id <= 0) {
            view.id = View.generateViewId()
        }
        for (i in 0 until view.childCount) {
            if (view.getChildAt(i) is ViewGroup) {
                setViewId(view.getChildAt(i) as ViewGroup)
            } else {
                if (view.getChildAt(i).id <= 0) {
                    view.getChildAt(i).id = View.generateViewId()
                }
            }
        }
    }

    /**
     * The adapter is an inner class so that convert can call the activity's initViewHolder.
     */
    inner class BaseRvAdapter(layout: Int, datas: MutableList<E>) : BaseQuickAdapter<E, BaseViewHolder>(layout, datas) {

        override fun convert(helper: BaseViewHolder, item: E) {
            initViewHolder(helper, item)
        }

    }
    /**
     * This override does nothing; list data reaches the screen through showContents and
     * refreshSuccess.
     */
    override fun <T> showContent(data: T) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any in-flight request is cancelled when the activity is destroyed.
        mBaseRequestCallBack.cancelRequest()
    }
}
