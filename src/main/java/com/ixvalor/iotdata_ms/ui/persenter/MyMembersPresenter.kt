/*
 * Loads the member list for a query and a set of organisations. The organisations are joined into
 * one comma-separated id string and sent through HwsjApi with a single shared callback. That
 * callback drives the attached view through loading, empty, content or error states. Detaching the
 * view cancels that callback's request.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import android.content.Context
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.MyMembersBean
import com.ixvalor.iotdata_ms.pojo.UserOrg

class MyMembersPresenter(val c: Context) : BasePresenter<MyMembersContract.MyMembersView>(), MyMembersContract.Presenter {
    /**
     * Caches the joined id string; while it stays blank it is rebuilt on each call.
     */
    private var orgids = ""

    override fun getMembers(query: String, user_orgs: List<UserOrg>) {
        HwsjApi.getMyMembers(query, orgid2String(user_orgs), mQueryCallback)
    }

    private fun orgid2String(orgs: List<UserOrg>): String {
        // Once a non-blank string is built, it is kept for this presenter's life, and later lists
        // are not read. For example, org ids 3 and 7 give "3,7". An empty list gives "", so the
        // next call joins again.
        if (orgids.isBlank()) {
            val sb = StringBuffer()
            for ((i, o) in orgs.withIndex()) {
                if (i != orgs.size - 1) {
                    sb.append("${o.org_id},")
                } else {
                    sb.append(o.org_id)
                }
            }
            orgids = sb.toString()
        }
        return orgids
    }

    private val mQueryCallback by lazy {
        object : RequestCallBack<List<MyMembersBean>>() {
            override fun onStart() {
                super.onStart()
                mRootView?.showLoading()
            }

            /**
             * A null or empty result is shown as the empty state, not as an error.
             */
            override fun onSuccess(entity: List<MyMembersBean>?, message: String) {
                if (entity == null || entity.isEmpty()) mRootView?.showEmpty()
                else mRootView?.showContents(entity)
            }

            override fun onError(exception: Throwable) {
                mRootView?.showError()
                handleThrowable(exception, c)
            }
        }
    }

    /**
     * Reading mQueryCallback here creates it lazily even if no request was ever made.
     */
    override fun detachView() {
        super.detachView()
        mQueryCallback.cancelRequest()
    }
}
