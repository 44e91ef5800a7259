/*
 * Shows one tab of the user's works as a paged, pull-to-refresh list and lets the user preview,
 * edit, share, take down or restore entries. All loading goes through WorkListPresenter, which
 * reports back through the WorkListView callbacks; mPage tracks the next page to request and
 * searchKey the current filter. EventBus events trigger reloads after edits or searches, and the
 * hosting MyWorksActivity drives batch selection through changeSelectMode, doCheckAll and
 * doXiajia. Take-down results come back in xiajiaResult, which patches rows locally instead of
 * reloading.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.IntroInfo
import com.ixvalor.iotdata_ms.pojo.event.WorkEditEvent
import com.ixvalor.iotdata_ms.pojo.event.WorkSearchEvent
import com.ixvalor.iotdata_ms.ui.activity.ImageTextActivity
import com.ixvalor.iotdata_ms.ui.activity.MyWorksActivity
import com.ixvalor.iotdata_ms.ui.activity.UploadActivity
import com.ixvalor.iotdata_ms.ui.activity.VideoActivity
import com.ixvalor.iotdata_ms.ui.activity.WatchRecordActivity
import com.ixvalor.iotdata_ms.ui.adapter.WorkListAdapter
import com.ixvalor.iotdata_ms.ui.persenter.WorkListContract
import com.ixvalor.iotdata_ms.ui.persenter.WorkListPresenter
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.itemClick
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.layout_new_refresh_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 作品列表
 */
class WorkListFragment : LateInitFragment() ,WorkListContract.WorkListView{
    /**
     * Next page to request. It becomes 2 after the first page is shown, and each load-more success
     * adds one.
     */
    private var mPage = 1
    /**
     * Tab index read from the arguments. It is also sent with every take-down request and compared
     * against WorkEditEvent.mIndex.
     */
    private var mIndex = 1
    /**
     * Row of the last single take-down or restore, so xiajiaResult can patch just that item. -1
     * means none is pending.
     */
    private var mLastPos = -1//最后我一个点击下架的item POSITION
    private var searchKey = ""
    /**
     * mIndex is read only when mPresenter is first touched, so getBundle must run before that
     * point for the right tab to be loaded.
     */
    private val mPresenter: WorkListPresenter by lazy {
        WorkListPresenter(mContext,mIndex)
    }
    private lateinit var mAdapter: WorkListAdapter

    override fun getBundle(bundle: Bundle?) {
        mIndex = bundle!!.getInt("index", 1)
    }

    override fun initViews(rootView: View) {
        mPresenter.attachView(this)
        // Guards against registering twice if the views are built again; onDestroy unregisters.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        mAdapter = WorkListAdapter(mContext)
        recyclerView.itemAnimator = null
        recyclerView.layoutManager=LinearLayoutManager(mContext)
        recyclerView.divider(size = 16)
        recyclerView.background=resources.getDrawable(R.color.color_f7f7f7)
        recyclerView.adapter=mAdapter
        // In check mode a tap toggles the row's selection. Otherwise only status 99 rows open a
        // preview, picked by item.type; any other type does nothing.
        mAdapter.itemClick(recyclerView){ adapter: BaseQuickAdapter<*, *>, _: View, i: Int ->
            val item= adapter.data[i] as IntroInfo
            if(mAdapter.isCheckAble){//下架模式
                item.isCheck = !item.isCheck
                adapter.notifyItemChanged(i)
                checkAllStatus(item.isCheck)
            }else{
                if(item.status==99){//发布成功才能预览
                    // The view count is raised locally before opening, so the row reflects the
                    // visit without a reload.
                    item.browser_count++
                    adapter.notifyItemChanged(i)
                    val bundle = Bundle()
                    bundle.putString("tag", "-1")
                    bundle.putInt("pos", i)
                    bundle.putString("introInfo", CommonUtils.getJsonStr(item))
                    when (item.type) {
                        "image_text" -> IntentUtils.skipActivity(activity, ImageTextActivity::class.java, bundle)
                        "video" -> IntentUtils.skipActivity(activity, VideoActivity::class.java, bundle)
                        "live_stream" -> {
                            val introJson = CommonUtils.getJsonStr(item)
                            WatchRecordActivity.start(mContext,introJson)
                        }
                    }
                }
            }

        }
        // Retry, pull-to-refresh, edit and search events all restart from page 1 with the same
        // flag pair. Load more uses (true, false) and lazyLoad uses (false, false).
        statusView.setOnRetryClickListener {
            mPage = 1
            mPresenter.getWorksData(mPage,searchKey, false,true)
        }
        refresh.setOnRefreshListener {
            (activity as MyWorksActivity).checkAll(false)
            mPage = 1
            mPresenter.getWorksData(mPage,searchKey, false,true)
        }
        mAdapter.setOnLoadMoreListener(
            {
                (activity as MyWorksActivity).checkAll(false)
                mPresenter.getWorksData( mPage,searchKey, true,false)
            }, recyclerView)


        //点击事件
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val item = mAdapter.data[position] as IntroInfo
            when(view.id){
                com.ixvalor.iotdata_durex.R.id.tvCancel->{
                    // Stored before the request so xiajiaResult knows which row to update.
                    mLastPos = position
                    // A status 99 row is taken down with code 50. Any other row is put back with
                    // code 1.
                    if(item.status==99){//下架使用此状态码
                        doSingleXiaJia(50,item.id.toString())
                    }else {
                        doSingleXiaJia(1,item.id.toString())
                    }
                }
                R.id.tvModify->{
                    val bundle = Bundle()
                    bundle.putBoolean("isAdd", false)
                    bundle.putInt("id", item.id.toInt())
                    // Only "image_text" maps to 1. Every other type, including live streams, is
                    // sent to the upload screen as 2.
                    bundle.putInt("type", if(item.type=="image_text") 1 else 2)
                    IntentUtils.skipActivity(activity, UploadActivity::class.java, bundle)
                }
                com.ixvalor.iotdata_durex.R.id.tvShare->{
                    (activity as MyWorksActivity).getShortUrl(CommonUtils.getJsonStr(item))
                }
            }
        }
    }


    /**
     * 编辑后刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun update(event: WorkEditEvent) {
        // Several tabs may be subscribed at once, so only the tab whose index matches the event
        // reloads.
        if(mIndex == event.mIndex){//取数据
            mPage = 1
            mPresenter.getWorksData(mPage,searchKey, false,true)
        }
    }

    /**
     * 搜索刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun update(event: WorkSearchEvent) {
        // Every subscribed tab adopts the new key and restarts from page 1.
        searchKey=event.searchKey
        mPage = 1
        mPresenter.getWorksData(mPage,searchKey, false,true)
    }

    /**
     * 外部修改下架样式
     */
    fun changeSelectMode( isCheckAble:Boolean){
        // Rebinds every row so all rows switch between check mode and normal mode together.
        mAdapter.isCheckAble=isCheckAble
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 下架结果
     */
    override fun xiajiaResult(isSucc: Boolean,status :Int,isSingle:Boolean){
        val str = if (status==50) "下架" else "上架"
        if (isSucc) {
            // A single result updates only mLastPos to 50 or 1. A batch result marks every checked
            // row as 50, unchecks it, and leaves check mode.
            if(isSingle && mLastPos != -1){
                if(status == 50){
                    (mAdapter.data[mLastPos] as IntroInfo).status=50//禁用的状态码为50
                }else{
                    (mAdapter.data[mLastPos] as IntroInfo).status=1
                }
                mAdapter.notifyItemChanged(mLastPos)
                mLastPos = -1
            }else{
                if(mAdapter.data.size>0) {
                    mAdapter.data.forEach {
                        if (it.isCheck){
                            it.isCheck=false
                            it.status=50
                        }
                    }
                }
                changeSelectMode(false)
                (activity as MyWorksActivity).doneXiaJia()
            }
            T.show(requireActivity(), "${str}成功", 1)
        } else {
            T.show(requireActivity(), "${str}失败，请重试", 3)
        }

    }

    /**
     * 批量下架
     */
    fun doXiajia() {
        // Joins the ids of the checked rows with commas; for example, checked ids 3 and 7 give
        // "3,7".
        var ids = ""
        if(mAdapter.data.size>0) {
            mAdapter.data.forEach {
                if (it.isCheck){
                    ids=if(ids.isEmpty()) "${it.id}" else "$ids,${it.id}"
                }
            }
        }
        // With nothing checked, no request is sent, and check mode is simply closed.
        if (ids.isNotEmpty()){
            XPopup.Builder(activity)
                .asConfirm("提示"
                , "内容下架后，原作者和其他分享者分享的链接将会失效未被领取的优惠券会返还至添加人的账号"
                ) {
                    mPresenter.postWorksOff(mIndex,ids,50,false)
                }
                .show()
        }else{
            changeSelectMode(false)
            (activity as MyWorksActivity).doneXiaJia()
        }
    }

    /**
     * 单个下架
     */
    fun doSingleXiaJia(status:Int,ids:String) {
        // Only a take-down (50) asks for confirmation first. A restore is sent right away.
        if(status == 50){
            XPopup.Builder(activity)
                .asConfirm("提示"
                    , "内容下架后，原作者和其他分享者分享的链接将会失效未被领取的优惠券会返还至添加人的账号"
                ) {
                    mPresenter.postWorksOff( mIndex,ids,status,true)
                }
                .show()
        }else{
            mPresenter.postWorksOff( mIndex,ids,status,true)
        }
    }


    /**
     *全选
     */
    fun doCheckAll(isAll: Boolean) {
        val mDatas=mAdapter.data
        if (mDatas.isNotEmpty()) {
            mAdapter.data.forEach {
                // Only status 99 rows can be selected, so other rows keep their current check
                // state.
                if (it.status == 99) it.isCheck = isAll
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 全部被勾选
     */
    fun checkAllStatus(isCheck: Boolean) {
        val mDatas=mAdapter.data
        if (mDatas.isNotEmpty()) {
            // Compares against the selectable (status 99) rows only. For example, with three such
            // rows and two checked, checking the third makes all true, and the activity's
            // select-all turns on.
            val list = mDatas.filter {
                    it.status == 99 }
            if (isCheck) {//判断是否是已经是存在全选项 没有 往里面添加
                if (list.all { it.isCheck }) {
                    (activity as MyWorksActivity).checkAll(true)
                }
            } else {//判断被取消了，去掉全相
                // Any uncheck that leaves a selectable row unchecked turns select-all off.
                if (!list.all { it.isCheck })
                    (activity as MyWorksActivity).checkAll(false)
            }
        }

    }

    /**
     * The first load uses the current mPage and searchKey, which start at 1 and empty.
     */
    override fun lazyLoad() {
        mPresenter.getWorksData(mPage,searchKey, false,false)
    }

    override fun showLoading() {
        statusView.showLoading()
    }

    override fun showError() {
        statusView.showRetry()
    }

    override fun showEmpty() {
        if (refresh.isRefreshing){
            refresh.isRefreshing=false
        }
        statusView.showEmpty()
    }

    /**
     * Replaces all rows. After a pull-to-refresh, mPage is reset to 1 before the increment below,
     * so it always ends at 2.
     */
    override fun showContents(data:List<*>) {
        mAdapter.setNewData(data as List<IntroInfo>)
        if (refresh.isRefreshing){
            refresh.isRefreshing=false
            mPage=1
        }
        mPage++
        statusView.showContent()
    }


     override fun refresh() {

     }

     override fun refreshError() {

     }

     override fun refreshSuccess(data:List<*>) {

     }

    /**
     * Moves to the next page, then appends the rows and re-enables the load-more trigger.
     */
    override fun loadmoreComplete(data: List<*>) {
        mPage++
        mAdapter.addData(data as Collection<IntroInfo>)
        mAdapter.loadMoreComplete()
    }

    override fun loadmoreEnd() {
        // Passing true hides the load-more footer once no pages remain.
        mAdapter.loadMoreEnd(true)
    }

    override fun loadmoreFiled() {
        // Marks the load-more footer as failed so the page can be requested again.
        mAdapter.loadMoreFail()
    }
    override fun <T> showContent(data: T) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView and register in initViews, so neither the presenter nor EventBus
        // keeps calling into a destroyed fragment.
        mPresenter.detachView()
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutRes() = R.layout.layout_new_refresh_list


}
