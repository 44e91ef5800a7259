/*
 * Loads a member's details and coupon count through HwsjApi. It uses two callback instances held
 * as fields, so repeated calls reuse the same callback objects. detachView cancels both of them
 * after the base detach.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import android.content.Context

import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.MemberInfoBean
import com.ixvalor.iotdata_ms.utils.CommonUtils

class MembersDetailsPresenter( val c: Context) : BasePresenter<MembersDetailsContract.MembersDetailsView>(), MembersDetailsContract.Presenter {
    /**
     * Built on first use. detachView also reads it, so it gets created at detach even if
     * getCouponInfo never ran.
     */
    private val qCouponCallBack:RequestCallBack<String> by lazy {
        object : RequestCallBack<String>() {
            override fun onSuccess(entity: String?, message: String) {
                try {
                    // The view receives the response message, not the entity. If couponSuccess
                    // throws, the catch falls back to "0".
                    mRootView?.couponSuccess(message)
                } catch (e: Exception) {

                    mRootView?.couponSuccess("0")
                }

            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(c)
            }
        }
    }
    override fun getCouponInfo(id: Int) {
        // The store id is read from the current user's store role each time this is called.
        HwsjApi.queryMemberCoupon(id, CommonUtils.getUser().current_user_store_role.store_id, qCouponCallBack)
    }

    private val infoCallBack: RequestCallBack<MemberInfoBean> = object : RequestCallBack<MemberInfoBean>() {
        override fun onStart() {
            mRootView?.showLoading()
        }

        override fun onSuccess(entity: MemberInfoBean?, message: String) {
            mRootView?.showContent(entity)

        }

        override fun onError(exception: Throwable) {
            exception.handleThrowable(c)
            mRootView?.showError()
        }
    }

    override fun getInfo(id: Int) {
        HwsjApi.getMembersInfo(id, infoCallBack)
    }

    override fun detachView() {
        super.detachView()
        infoCallBack.cancelRequest()
        qCouponCallBack.cancelRequest()

    }
}
