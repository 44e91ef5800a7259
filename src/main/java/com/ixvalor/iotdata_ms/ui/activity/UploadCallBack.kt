/*
 * Completion handler for the material upload request. Either outcome hides the progress dialog
 * that UploadClick showed. On success it shows a message through T.show and finishes the activity,
 * and on error it passes the throwable to handleThrowable.
 */
package com.ixvalor.iotdata_ms.ui.activity

import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.ui.widget.T

internal class UploadCallBack(private val activity: MaterialUploadActivity) : RequestCallBack<String>() {
    override fun onSuccess(entity: String?, message: String) {
        activity.hideProgressDialog()
        T.show(activity, "上传成功", 1)
        activity.finish()
    }

    override fun onError(exception: Throwable) {
        activity.hideProgressDialog()
        exception.handleThrowable(activity)
    }
}
