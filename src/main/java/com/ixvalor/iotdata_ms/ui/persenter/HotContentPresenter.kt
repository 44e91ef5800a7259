/*
 * Runs two independent HwsjApi list loads, hot contents by type and a same-day range query, and
 * sends either result to the same HotContentView. Neither load calls showLoading. Both map null or
 * empty lists to showEmpty, and map failures to showError before handleThrowable. The view
 * receives both bean types through the one showContents.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import android.content.Context

import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.DouyinHotBean
import com.ixvalor.iotdata_ms.pojo.HotContentBean
import com.ixvalor.iotdata_ms.utils.CommonUtils

import java.util.Date

class HotContentPresenter(private val c: Context) :
    HotContentContract.Presenter ,
    BasePresenter<HotContentContract.HotContentView>() {

    override fun getData(type: Int) {
        HwsjApi.getHotContents(type,object : RequestCallBack<List<HotContentBean>>() {
            // Only the base onStart runs, so this load shows no loading state.
            override fun onStart() {
                super.onStart()

            }

            override fun onSuccess(entity: List<HotContentBean>?, message: String) {
                if (entity.isNullOrEmpty()) {
                    mRootView?.showEmpty()
                } else {
                    mRootView?.showContents(entity)
                }
            }

            override fun onError(exception: Throwable) {
                mRootView?.showError()
                exception.handleThrowable(c)
            }
        })

    }

    override fun getDouyinHot() {
        // The two patterns differ only in their fixed time digits. They give the start and end of
        // today, for example the current date followed by 00:00:00 and by 23:59:59.
        val start: String = CommonUtils.formatDate(Date(), "yyyy-MM-dd 00:00:00")
        val end: String = CommonUtils.formatDate(Date(), "yyyy-MM-dd 23:59:59")
        HwsjApi.getDouyinHotContents(start,end,object : RequestCallBack<List<DouyinHotBean>>() {
            override fun onStart() {
                super.onStart()

            }

            override fun onSuccess(entity: List<DouyinHotBean>?, message: String) {
                if (entity.isNullOrEmpty()) {
                    mRootView?.showEmpty()
                } else {
                    mRootView?.showContents(entity)
                }
            }

            override fun onError(exception: Throwable) {
                mRootView?.showError()
                exception.handleThrowable(c)
            }
        })

    }

    override fun detachView() {
        super.detachView()
    }
}
