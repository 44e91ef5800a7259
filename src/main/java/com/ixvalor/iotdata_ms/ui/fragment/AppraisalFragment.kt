/*
 * Shows comment entries in a vertical list with one header row and an empty-state view, filled
 * only by lists posted on the default EventBus. It registers as a subscriber in initViews and
 * unregisters in onDestroy, and lazyLoad fetches nothing itself.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.os.Bundle
import android.view.View

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.ExpenseBean
import com.ixvalor.iotdata_ms.ui.adapter.AppraisalAdapter
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import kotlinx.android.synthetic.main.fragment_appraisal.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AppraisalFragment : LateInitFragment() {

    private val mAdapter: AppraisalAdapter by lazy { AppraisalAdapter() }

    companion object {
        fun getInstance(): AppraisalFragment {
            val fragment = AppraisalFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun initViews(rootView: View) {
        // EventBus throws if the same subscriber registers twice, so registration is guarded in
        // case initViews runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        val header = View.inflate(mContext, R.layout.item_appraisal_header, null)
        recyclerview.vertical()
        recyclerview.divider()
        recyclerview.adapter = mAdapter
        // Lets the header row stay visible while the empty view is shown.
        mAdapter.setHeaderAndEmpty(true)
        // Clearing existing headers first keeps exactly one header if the views are set up again.
        mAdapter.removeAllHeaderView()
        mAdapter.addHeaderView(header)
        mAdapter.setEmptyView(R.layout.base_empty, recyclerview)
    }

    override fun lazyLoad() {
    }

    override fun getLayoutRes(): Int = R.layout.fragment_appraisal

    override fun getBundle(bundle: Bundle?) {
    }

    @Subscribe
    fun upgrade(bean: List<ExpenseBean.Comment.Comment1> ) {
        // Any posted List reaches this subscriber, so only accept lists of comments
        if (bean.isNotEmpty() && bean[0] !is ExpenseBean.Comment.Comment1) {
            // An empty list passes this check and clears the list, which leaves the empty view
            // showing.
            return
        }
        // Replaces the whole list rather than appending.
        mAdapter.setNewData(bean)
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
