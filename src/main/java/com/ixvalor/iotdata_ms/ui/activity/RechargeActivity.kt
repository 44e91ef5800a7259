/*
 * Shows a paged list of stored-value change records for the id passed in the launching intent,
 * with a header of running totals placed above the list. getData asks HwsjApi for the current page
 * and hands every reply to one lazy callback. That callback uses isLoadMore and the refresh
 * spinner to tell a first load, a pull-to-refresh and a load-more apart. The title bar's right
 * button opens a RechargePopup. Confirming it sends the two entered values with mId, and on
 * success resets to page one and calls setRetryListener.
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
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.RechargeBean
import com.ixvalor.iotdata_ms.ui.widget.RechargePopup
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.lxj.xpopup.XPopup

class RechargeActivity : BaseRvActivity<RechargeBean.ListBean>() {

    private lateinit var headerView: View
    /**
     * Stays -1 until initView reads the "id" extra; the same value goes to both getRecharge and
     * updateRechargeInfo.
     */
    private var mId: Int = -1

    companion object {
        /**
         * Only the "id" extra is set, and initView reads it back under the same key.
         */
        fun start(c: Context, id: Int) {
            c.startActivity(
                Intent(c, RechargeActivity::class.java)
                    .putExtra("id", id)
            )
        }
    }


    /**
     * One callback serves the first load, pull-to-refresh and load-more. Each outcome is routed by
     * checking isLoadMore and the refresh spinner.
     */
    private val mRequestCallBack by lazy {
        object : RequestCallBack<RechargeBean>() {
            override fun onStart() {
                // The full loading view appears only for a first load, when neither load-more nor
                // the pull-to-refresh spinner is already showing progress.
                if (!isLoadMore && !findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                    showLoading()
                }
            }

            override fun onSuccess(entity: RechargeBean?, message: String) {
                hideProgressDialog()
                // The header totals are written only from the page-1 response, so later pages
                // leave them unchanged.
                if (mPage == 1) {
                    headerView.findViewById<TextView>(R.id.tvTotal).text =
                        entity?.totalRecharge.toString()
                    headerView.findViewById<TextView>(R.id.tvCurrent).text =
                        entity?.usablePocket.toString()
                    headerView.findViewById<TextView>(R.id.tvUsed).text =
                        entity?.totalUsed.toString()
                }
                // A null or empty list ends paging on load-more; otherwise it shows the empty
                // state, stopping the spinner first when a refresh is running.
                if (entity!!.list.isNullOrEmpty()) {
                    if (isLoadMore) {
                        loadmoreEnd()
                    } else {
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                            findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                            showEmpty()
                        } else {
                            showEmpty()
                        }
                    }
                } else {
                    // mSuccessMsg is stored only when rows actually arrive.
                    mSuccessMsg = message
                    if (isLoadMore) {
                        loadmoreComplete(entity.list)
                    } else {
                        if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                            refreshSuccess(entity.list)
                        } else {
                            showContents(entity.list)
                        }
                    }
                }
            }

            /**
             * Failures follow the same three-way routing as success: load-more, refresh or first
             * load.
             */
            override fun onError(exception: Throwable) {
                hideProgressDialog()
                handleThrowable(exception, this@RechargeActivity)

                if (isLoadMore) {
                    loadmoreFiled()
                } else {
                    if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
                        refreshError()
                    } else {
                        showError()
                    }
                }
            }

        }
    }

    override fun initView() {
        // This is read before super.initView runs, so mId is set before any base setup; it falls
        // back to -1 when the extra is absent.
        mId = intent.getIntExtra("id", -1)
        super.initView()
        findViewById<TitleBar>(R.id.titlebar).setRightText("修改")
        headerView = View.inflate(this, R.layout.item_recharge_header, null)
        findViewById<ConstraintLayout>(R.id.base_rv_container_layout)
            .addView(headerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // The header is inflated with no parent, added to the container and then also passed to
        // addLayout at the top.
        addLayout(headerView, ADD_TO_TOP)


        findViewById<TitleBar>(R.id.titlebar).setOnRightClickListener(object : TitleBar.OnRightClickListener {
            override fun onClick(view: View) {
                val popup = XPopup.Builder(this@RechargeActivity)
                    .autoOpenSoftInput(true)
                    .asCustom(RechargePopup(this@RechargeActivity)) as RechargePopup

                // The popup hands back the deposit and recharge values, which are sent together
                // with this screen's mId.
                popup.confirmListener = { deposit, recharge ->
                    HwsjApi.updateRechargeInfo(
                        deposit,
                        recharge,
                        mId,
                        object : RequestCallBack<String>() {
                            override fun onSuccess(entity: String?, message: String) {
                                T.show(this@RechargeActivity, "操作成功", 1)
                                // Resetting mPage to 1 means the next success through
                                // mRequestCallBack rewrites the header totals as well as the list.
                                mPage = 1
                                setRetryListener()
                                popup.dismiss()
                            }

                            // The popup is dismissed only on success, so after an error it stays
                            // open with the entered values.
                            override fun onError(exception: Throwable) {
                                handleThrowable(exception, this@RechargeActivity)
                            }
                        })
                }
                popup.show()
            }
        })
    }

    override fun initRvSetting() {

    }

    override fun getData() {
        HwsjApi.getRecharge(mId, mPage, mRequestCallBack)
    }

    /**
     * tvChange gets a sign for non-negative amounts: recharge 5 shows "+5", 0 shows "+0", and -3
     * stays "-3".
     */
    override fun initViewHolder(helper: BaseViewHolder, item: RechargeBean.ListBean) {
        helper.setText(com.ixvalor.iotdata_durex.R.id.tvTime, CommonUtils.formatDate(item.created_at))
            .setText(com.ixvalor.iotdata_durex.R.id.tvType, item.source_name)
            .setText(
                R.id.tvChange,
                if (item.recharge >= 0) "+${item.recharge}" else item.recharge.toString()
            )
            .setText(R.id.tvAfterChange, item.current_recharge.toString())
            .setText(R.id.tvRemark, item.remark)

    }

    override fun getItemLayout() = R.layout.item_recharge
    /**
     * Tapping a row or a child view does nothing on this screen.
     */
    override fun onItemClick(
        adapter: BaseQuickAdapter<RechargeBean.ListBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {
    }

    override fun onItemChildClick(
        adapter: BaseQuickAdapter<RechargeBean.ListBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {
    }

    override fun getTitleText() = "储值变动记录"


}
