/*
 * Defines the callbacks presenters use to drive a screen: single states for loading, error, empty
 * or content, plus list refresh and load-more steps.
 */
package com.ixvalor.iotdata_ms.ui.persenter

interface BaseView {
    fun showLoading()

    fun showError()

    fun showEmpty()

    fun <T> showContent(data: T)

    interface BaseListView:BaseView{

        fun showContents(data: List<*>)

        fun refresh()

        fun refreshSuccess(data: List<*>)

        fun refreshError()

        fun loadmoreComplete(data: List<*>)

        fun loadmoreEnd()

        fun loadmoreFiled()
    }
}
