/*
 * Ends the second request of a content conversion: either way it hides the progress dialog on the
 * parent's activity, then shows a short success toast or passes the error to handleThrowable.
 */
package com.ixvalor.iotdata_ms.ui.create

import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.ui.widget.T

class BatchTransCallBack(private val parent: TransformContentCallBack) : RequestCallBack<String>() {
    override fun onSuccess(entity: String?, message: String) {
        parent.activity.hideProgressDialog()
        T.show(parent.activity, "转换成功", 2)
    }

    override fun onError(exception: Throwable) {
        parent.activity.hideProgressDialog()
        exception.handleThrowable(parent.activity)
    }
}
