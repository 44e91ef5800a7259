/*
 * Runs searches for goods, live and content lists, plus an unpaged list of MiniPath entries,
 * through HwsjApi, and forwards each result to the attached MiniMsgView. Unlike the media
 * presenters, the paging mode comes from the page number: page 1 or lower is a first load and any
 * higher page is a load-more. No method overrides onStart, so none of them shows a loading state.
 * Each call creates its own callback that captures page, so every response is classified by the
 * page it requested.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import android.content.Context

import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.Good
import com.ixvalor.iotdata_ms.pojo.IntroInfo
import com.ixvalor.iotdata_ms.pojo.MiniPath

class MiniMsgPresenter(private val c: Context) : BasePresenter<MiniMsgContract.MiniMsgView>(), MiniMsgContract.Presenter {

    override fun getGoodData(page: Int, searchKey: String) {
        HwsjApi.searchGoodsList(page, searchKey, object : RequestCallBack<List<Good>>() {
            override fun onSuccess(entity: List<Good>?, message: String) {
                // For example, page 3 returning an empty list calls loadmoreEnd, while page 1
                // returning null shows the empty state.
                if (entity.isNullOrEmpty()) {
                    if (page > 1) {
                        mRootView?.loadmoreEnd()
                    } else {
                        mRootView?.showEmpty()
                    }
                } else {
                    if (page > 1) {
                        mRootView?.loadmoreComplete(entity)
                    } else {
                        mRootView?.showContents(entity)
                    }

                }
            }

            override fun onError(exception: Throwable) {
                // Here the throwable handler runs before the view is updated; the live and content
                // loads do these in the reverse order.
                exception.handleThrowable(c)
                if (page > 1) {
                    mRootView?.loadmoreFiled()
                } else {
                    mRootView?.showError()
                }
            }
        })
    }

    /**
     * Uses the same branching as getGoodData, but over IntroInfo results from the live list
     * endpoint.
     */
    override fun getLiveData(page: Int, searchKey: String) {
        HwsjApi.getLiveLists(page, searchKey, object : RequestCallBack<List<IntroInfo>>() {
            override fun onSuccess(entity: List<IntroInfo>?, message: String) {
                if (entity.isNullOrEmpty()) {
                    if (page > 1) {
                        mRootView?.loadmoreEnd()
                    } else {
                        mRootView?.showEmpty()
                    }
                } else {
                    if (page > 1) {
                        mRootView?.loadmoreComplete(entity)
                    } else {
                        mRootView?.showContents(entity)
                    }
                }
            }

            override fun onError(exception: Throwable) {
                if (page > 1) {
                    mRootView?.loadmoreFiled()
                } else {
                    mRootView?.showError()
                }
                exception.handleThrowable(c)
            }
        })
    }

    /**
     * Identical to getLiveData except for the endpoint it calls.
     */
    override fun getContentData(page: Int, searchKey: String) {
        HwsjApi.getContentLists(page, searchKey, object : RequestCallBack<List<IntroInfo>>() {
            override fun onSuccess(entity: List<IntroInfo>?, message: String) {
                if (entity.isNullOrEmpty()) {
                    if (page > 1) {
                        mRootView?.loadmoreEnd()
                    } else {
                        mRootView?.showEmpty()
                    }
                } else {
                    if (page > 1) {
                        mRootView?.loadmoreComplete(entity)
                    } else {
                        mRootView?.showContents(entity)
                    }
                }
            }

            override fun onError(exception: Throwable) {
                if (page > 1) {
                    mRootView?.loadmoreFiled()
                } else {
                    mRootView?.showError()
                }
                exception.handleThrowable(c)
            }
        })
    }

    /**
     * There is no page or search key, so empty and error outcomes always go to the full-screen
     * states, never to the load-more ones.
     */
    override fun getMiniData() {
        HwsjApi.getMiniLists(object : RequestCallBack<List<MiniPath>>() {
            override fun onSuccess(entity: List<MiniPath>?, message: String) {
                if (entity.isNullOrEmpty()) {
                    mRootView?.showEmpty()
                } else {
                    mRootView?.showContents(entity)
                }
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(c)
                mRootView?.showError()

            }
        })
    }

}
