/*
 * Loads scripts or project works for project pId, filtered by name, through HwsjApi and puts the
 * results in the shared list view. Both loaders follow one flow. Loading shows only on a first
 * load. A null or empty result ends paging during load-more and otherwise shows the empty state. A
 * failure calls loadmoreFiled during load-more, otherwise showError, then handleThrowable. No
 * request is kept, so detachView has nothing of its own to cancel.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import android.content.Context
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.ProjectWork
import com.ixvalor.iotdata_ms.pojo.ScriptBean

/**
 * pId and name are mutable and are read at each call, so changing them changes the next load.
 */
class ScriptCreatePresenter(private val c: Context, var pId: Int, var name: String = "") :
    BasePresenter<ScriptCreateContract.ScriptCreateView>(),
    ScriptCreateContract.Presenter {
    override fun getData(page: Int, isLoadmore: Boolean, isRefresh: Boolean) {
        HwsjApi.getScriptCreatives(pId, name, object : RequestCallBack<List<ScriptBean>>() {

            override fun onStart() {
                // The base onStart runs before the view decides on the loading state.
                super.onStart()
                // Loading shows only when neither load-more nor refresh is set.
                if (!isLoadmore && !isRefresh)
                    mRootView?.showLoading()
            }
            override fun onSuccess(entity: List<ScriptBean>?, message: String) {
                // A null or empty list ends load-more paging; on a first load or refresh it shows
                // the empty state.
                if (entity.isNullOrEmpty()) {
                    if (isLoadmore)
                        mRootView?.loadmoreEnd()
                    else
                        mRootView?.showEmpty()
                }else{
                    // Load-more appends the entity to the rows already shown; other loads replace
                    // the content.
                    if (isLoadmore)
                        mRootView?.loadmoreComplete(entity)
                    else
                        mRootView?.showContents(entity)
                }
            }

            // A failure during load-more keeps the current rows; otherwise the error state is
            // shown, and then the throwable is handled with the context.
            override fun onError(exception: Throwable) {
                if (isLoadmore)
                    mRootView?.loadmoreFiled()
                else
                    mRootView?.showError()
                exception.handleThrowable(c)
            }

        })
    }

    override fun getWorkData(page: Int, isLoadmore: Boolean, isRefresh: Boolean) {
        // This follows the same flow as getData but fetches ProjectWork items from
        // getProjectWorks.
        HwsjApi.getProjectWorks(pId, name, object : RequestCallBack<List<ProjectWork>>() {

            override fun onStart() {
                super.onStart()
                if (!isLoadmore && !isRefresh)
                    mRootView?.showLoading()
            }
            override fun onSuccess(entity: List<ProjectWork>?, message: String) {
                if (entity.isNullOrEmpty()) {
                    if (isLoadmore)
                        mRootView?.loadmoreEnd()
                    else
                        mRootView?.showEmpty()
                }else{
                    if (isLoadmore)
                        mRootView?.loadmoreComplete(entity)
                    else
                        mRootView?.showContents(entity)
                }
            }

            override fun onError(exception: Throwable) {
                if (isLoadmore)
                    mRootView?.loadmoreFiled()
                else
                    mRootView?.showError()
                exception.handleThrowable(c)
            }

        })
    }

    /**
     * This presenter keeps no request, so the base detach is all that runs.
     */
    override fun detachView() {
        super.detachView()
    }
}
