/*
 * Lists a member's point change records page by page under a header of total, used and usable
 * points. The member id comes from the intent and is sent with the page number to
 * getMemberPointList. The inline callback decides which base-class state method to call for the
 * empty, filled and failed cases. It makes that choice from isLoadMore and from whether the
 * pull-to-refresh spinner is showing.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.PointChangeBean

/**
 *  描述：积分变动记录
 */
class ScoreDetailsActivity : BaseRvActivity<PointChangeBean.ListBean>() {
    companion object {
        fun start(c: Context, id:Int) {
            c.startActivity(Intent(c, ScoreDetailsActivity::class.java)
                    .putExtra("id", id))
        }
    }

    /**
     * Stays -1 when the intent carries no id, and that -1 is then sent in both id positions of the
     * request.
     */
    private var mId = -1

    private lateinit var headerView: View
    override fun initView() {
        mId = intent.getIntExtra("id", -1)
        super.initView()
        headerView = View.inflate(this@ScoreDetailsActivity, R.layout.item_score_details_header, null)
        val container = findViewById<ConstraintLayout>(R.id.base_rv_container_layout)
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        container.addView(headerView, lp)
        addLayout(headerView ,ADD_TO_TOP)
    }

    override fun getData() {
        HwsjApi.getMemberPointList(mPage, mId, mId, object : RequestCallBack<PointChangeBean>() {
            override fun onStart() {
                // The full-screen loading state is shown only for a first load, not while
                // appending a page or while the refresh spinner already shows progress.
                if (!isLoadMore && !findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                    showLoading()
                }
            }

            override fun onSuccess(entity: PointChangeBean?, message: String) {
                // The header totals are read only from the page 1 response, so loading later pages
                // leaves them unchanged.
                if (mPage == 1) {
                    headerView.findViewById<TextView>(R.id.total_score).text = entity?.totalPoint
                    headerView.findViewById<TextView>(R.id.used_score).text = entity?.usePoint
                    headerView.findViewById<TextView>(R.id.vaild_score).text = entity?.usablePoint
                }
                // An empty or null list ends paging when loading more; for example, page 3
                // returning nothing calls loadmoreEnd. On a first load it shows the empty state,
                // or refreshError if the user pulled to refresh.
                if (entity?.list.isNullOrEmpty()) {
                    if (isLoadMore) {
                        loadmoreEnd()
                    } else {
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                            refreshError()
                        } else
                            showEmpty()
                    }
                } else {
                    mSuccessMsg = message
                    if (isLoadMore) {
                        // entity cannot be null here because its list was non-empty; the list is
                        // passed on untyped as List<*>.
                        loadmoreComplete(entity?.list as List<*>)
                    } else {
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                            refreshSuccess(entity?.list as List<*>)
                        } else
                            showContents(entity?.list as List<*>)

                    }
                }
            }

            override fun onError(exception: Throwable) {
                // The shared handler deals with the exception first. The same three-way choice as
                // the empty case then picks load-more failure, refresh error or the error screen.
                handleThrowable(exception,this@ScoreDetailsActivity)
                if (isLoadMore) {
                    loadmoreFiled()
                } else {
                    if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                        refreshError()
                    } else
                        showError()
                }
            }
        })
    }

    override fun initViewHolder(helper: BaseViewHolder, item: PointChangeBean.ListBean) {
        // Each record needs at least three dataSource entries, read by position as point change,
        // remaining balance and operator; with fewer, binding throws an index error.
        helper.setText(R.id.title, item.title)
                .setText(R.id.point, item.point)
                .setText(R.id.date, item.createTime)
                .setText(R.id.point_changed, item.dataSource[0].value)
                .setText(R.id.changed_remain, item.dataSource[1].value)
                .setText(R.id.operator, item.dataSource[2].value)
    }

    override fun getItemLayout(): Int {
        return R.layout.item_score_details
    }

    override fun getTitleText(): String {
        return "积分变动记录"
    }

    override fun initRvSetting() {

    }

    override fun onItemClick(adapter: BaseQuickAdapter<PointChangeBean.ListBean, BaseViewHolder>, view: View, position: Int) {
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<PointChangeBean.ListBean, BaseViewHolder>, view: View, position: Int) {
    }
}
