/*
 * Shows a paged list of Material approval items that the presenter loads, and lets the user check
 * items and approve them in bulk. The presenter reports back through showContents,
 * loadmoreComplete, loadmoreEnd and loadmoreFiled, and mPage tracks the next page to request.
 * Pull-to-refresh, retry, a successful approval and an "approveMaterial" string on EventBus all
 * reload from page 1. doApprove and approveResult cast the host activity to
 * MaterialManageActivity, so the fragment must live in that activity.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.Material
import com.ixvalor.iotdata_ms.ui.activity.ApproveDetailActivity
import com.ixvalor.iotdata_ms.ui.activity.MaterialManageActivity
import com.ixvalor.iotdata_ms.ui.adapter.MaterialApproveAdapter
import com.ixvalor.iotdata_ms.ui.persenter.ApproveContract
import com.ixvalor.iotdata_ms.ui.persenter.ApprovePresenter
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.itemClick
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.layout_new_refresh_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ApproveFragment : LateInitFragment(), ApproveContract.ApproveView {
    override fun <T> showContent(data: T) {
    }

    override fun getLayoutRes(): Int = R.layout.layout_new_refresh_list

    private lateinit var mAdapter: MaterialApproveAdapter
    /**
     * type and mIndex are overwritten in getBundle, where each falls back to 0 if its key is
     * absent.
     */
    private var type = 1
    private var mIndex = 0
    /**
     * Next page number to request: set to 1 before a reload and advanced after each page that
     * arrives.
     */
    private var mPage = 1
    private var mLastPos = -1
    override fun getBundle(bundle: Bundle?) {
        // A null bundle throws here, so the fragment must be created with arguments.
        type = bundle!!.getInt("type", 0)
        mIndex = bundle.getInt("index", 0)
    }

    /**
     * The presenter reads type and mIndex when it is first accessed, so getBundle must run before
     * initViews touches it.
     */
    private val mPresenter: ApprovePresenter by lazy { ApprovePresenter(mContext, type, mIndex) }
    override fun initViews(rootView: View) {
        mPresenter.attachView(this)

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        mAdapter = MaterialApproveAdapter(mContext, mIndex);

        val layoutManager = LinearLayoutManager(mContext)
        // With no item animator, notifyItemChanged on a checkbox toggle redraws the row without a
        // change animation.
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = layoutManager
        recyclerView.divider(size = 1)
        recyclerView.background = resources.getDrawable(R.color.color_f7f7f7)
        recyclerView.adapter = mAdapter
        mAdapter.itemClick(recyclerView) { adapter: BaseQuickAdapter<*, *>, _: View, pos: Int ->
            val item = adapter.data[pos] as Material
            // In check mode a tap toggles the item's checkbox and redraws only that row.
            if (mAdapter.isCheckAble) {
                item.isCheck = !item.isCheck
                adapter.notifyItemChanged(pos)
            } else { // 查看
                // Only mIndex 0 or 1 opens the detail screen, which receives the item serialized
                // to JSON. Other indexes ignore the tap.
                if ((mIndex == 0) or (mIndex == 1)) {
                    val toJson = CommonUtils.getJsonStr(adapter.data[pos])
                    ApproveDetailActivity.start(mContext, mIndex, toJson)
                }
            }
        }
        statusView.setOnRetryClickListener {
            mPage = 1
            mPresenter.getApproveData(mPage, isLoadmore = false, isRefresh = true)
        }

        // 下拉刷新
        refresh.setOnRefreshListener {
            mPage = 1
            mPresenter.getApproveData(mPage, isLoadmore = false, isRefresh = true)
        }
        //加载更多
        mAdapter.setOnLoadMoreListener({
            // Uses mPage, which was already advanced past the last page received.
            mPresenter.getApproveData(mPage, isLoadmore = true, isRefresh = false)
        }, recyclerView)
    }

    /**
     * Runs on the main thread so the presenter call and adapter updates happen there. Any other
     * String event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun approveMaterial(event: String) {
        if (event == "approveMaterial") {
            mPage = 1
            mPresenter.getApproveData(mPage, isLoadmore = false, isRefresh = true)
        }
    }

    /**
     * 切换管理模式，开放或关闭复选框
     */
    fun changeSelectMode(isCheckAble: Boolean) {
        mAdapter.isCheckAble = isCheckAble
        // Redraws every row so that all of them show or hide their checkbox.
        mAdapter.notifyDataSetChanged()
    }

    /**
     * The type parameter shadows the field: this.type goes first to postApprove, and the parameter
     * goes third. For example, checked items with ids 5 and 9 produce "5,9".
     */
    fun doApprove(type: Int) {

        var idStrs = ""
        val size = mAdapter.data.size
        if (size > 0) {
            mAdapter.data.forEach {
                if (it.isCheck) {
                    idStrs = if (idStrs.isEmpty()) {
                        idStrs + it.id.toString()
                    } else {
                        "$idStrs,${it.id}"
                    }
                }
            }
        }
        // With nothing checked, check mode ends and the activity is notified without asking for
        // confirmation.
        if (idStrs.isNotEmpty()) {
            XPopup.Builder(activity).asConfirm("提示", "确定审核的结果么？"
            ) {
                mPresenter.postApprove(this.type, idStrs, type)
                changeSelectMode(false)
                (activity as MaterialManageActivity).doneApprove()
            }.show()
        } else {
            changeSelectMode(false)
            (activity as MaterialManageActivity).doneApprove()
        }
    }

    override fun lazyLoad() {
        mPage = 1
        // Unlike the other reloads, this first load passes isRefresh = false.
        mPresenter.getApproveData(mPage, isLoadmore = false, isRefresh = false)
    }

    override fun showLoading() {
        statusView.showLoading()
    }

    override fun showError() {
        statusView.showRetry()

    }

    override fun showEmpty() {
        // Stops the pull-to-refresh spinner so it does not spin over the empty view.
        if (refresh.isRefreshing) refresh.isRefreshing = false
        statusView.showEmpty()

    }

    override fun approveResult(isSucc: Boolean) {
        if (isSucc) {
            changeSelectMode(false)
            (activity as MaterialManageActivity).doneApprove()
            T.show(requireActivity(), "审核成功", 1)
            mPage = 1
            // Reloads from page 1 so that the approved items drop out of the list.
            mPresenter.getApproveData(mPage, isLoadmore = false, isRefresh = true)
        } else {
            T.show(requireActivity(), "审核失败，请重试", 3)
        }
    }

    override fun showContents(data: List<*>) {
        // Replaces the list. After a refresh, mPage is reset to 1 and then incremented to 2, so
        // the next load-more asks for page 2.
        mAdapter.setNewData(data as MutableList<Material>)
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
            mPage = 1
        }
        mPage++
        statusView.showContent()
    }

    override fun refreshError() {
    }

    override fun refresh() {
    }

    override fun refreshSuccess(data: List<*>) {
    }

    override fun loadmoreComplete(data: List<*>) {
        // Appends the page and advances the counter, so after page 2 arrives the next request is
        // for page 3.
        mPage++
        mAdapter.addData(data as Collection<Material>)
        mAdapter.loadMoreComplete()
    }

    override fun loadmoreEnd() {
        // Passing true hides the load-more footer once there are no more pages.
        mAdapter.loadMoreEnd(true)
    }

    override fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the presenter stops it from calling back into this destroyed fragment.
        mPresenter.detachView()
        EventBus.getDefault().unregister(this)
    }

}
