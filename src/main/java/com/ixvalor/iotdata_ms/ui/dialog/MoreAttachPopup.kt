/*
 * Shows a 120dp menu attached to a view with two entries: one opens the stock change screen, and
 * the other opens a RequireGoodsPopup whose confirmed name, number and remark are posted to the
 * server by requireGoods. The menu dismisses itself before either action runs. While the request
 * runs, a progress dialog is held in a field; it is shown when the call starts and cleared on
 * success or on error.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.ui.activity.StockChangeActivity
import com.ixvalor.iotdata_ms.ui.widget.RequireGoodsPopup
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.AttachPopupView
import kotlinx.android.synthetic.main.more_popup.view.*

@SuppressLint("ViewConstructor")
class MoreAttachPopup(val c: Context) : AttachPopupView(c) {

    // Set in onStart and reset to null in both outcome callbacks, so it holds a dialog only while
    // a request is in flight.
    var progressDialog: ProgressDialog? = null
    override fun getImplLayoutId(): Int {
        return R.layout.more_popup
    }

    override fun getPopupWidth(): Int {
        return CommonUtils.dp2px(120f)
    }

    override fun onCreate() {
        super.onCreate()
        tvRequire.click {
            dismiss()
            val popup = XPopup.Builder(c).asCustom(RequireGoodsPopup(c,1)) as RequireGoodsPopup
            // The listener's arguments are passed on in order as name, number and remark, and the
            // request popup closes right after the request starts.
            popup.confirmListener = { v, i, r ->
                requireGoods(v,i,r)
                popup.dismiss()
            }
            popup.show()
        }
        tvStock.click {
            dismiss()
            StockChangeActivity.start(c)
        }
    }

    fun requireGoods(name: String, number: Int, remark: String) {
        HwsjApi.postRequireGoods(1, name, 0, number, remark, object : RequestCallBack<String>() {
            override fun onStart() {
                super.onStart()
                // Indeterminate and not cancelable, so only the callbacks below remove it.
                progressDialog = ProgressDialog.show(c, "", "处理中...", true, false)
            }

            override fun onSuccess(entity: String?, message: String) {
                progressDialog?.dismiss()
                progressDialog = null
                T.show(c, "已提交", 1)
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(c)
                progressDialog?.dismiss()
                progressDialog = null
            }
        })
    }
}
