/*
 * Callback through which a request callback asks its observer to cancel.
 */
package com.ixvalor.iotdata_ms.http

interface OnRequestCancelListener {

    /**
     * 取消事件
     */
    fun onCancel()
}
