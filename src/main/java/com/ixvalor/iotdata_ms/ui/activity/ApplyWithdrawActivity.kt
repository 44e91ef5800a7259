/*
 * Lets the user submit a withdrawal request for an amount the caller supplies. start() puts the
 * amount into the "canWithdraw" intent extra, and initView reads it back, shows it and wires the
 * submit button to HwsjApi.postApplyWithdraw. On success the screen posts the string event
 * "applyWithdraw" on the default EventBus and closes itself. When the amount is zero or less, the
 * submit button is disabled.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.click
import kotlinx.android.synthetic.main.activity_apply_withdraw.*
import org.greenrobot.eventbus.EventBus

class ApplyWithdrawActivity : BaseActivity() {

    override val contentViewLayout = R.layout.activity_apply_withdraw
    /**
     * Holds the withdrawable amount. It stays 0.0 until initView copies it from the intent.
     */
    var canWithdraw = 0.0

    companion object {
        fun start(c: Context, canWithdraw: Double) {
            c.startActivity(Intent(c, ApplyWithdrawActivity::class.java).putExtra("canWithdraw", canWithdraw))
        }
    }

    override fun initView() {
        super.initView()
        // If the screen was launched without the extra, this falls back to 0.0, and the check
        // below then disables submitting.
        canWithdraw = intent.getDoubleExtra("canWithdraw", 0.0)
        tvWaitReceMoney.text = "￥$canWithdraw"

        btnSubmit.click {
            HwsjApi.postApplyWithdraw(object : RequestCallBack<String>() {
                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }

                // The progress dialog is hidden on both the success and the error path, so it is
                // never left on screen after the request ends.
                override fun onSuccess(entity: String?, message: String) {
                    hideProgressDialog()
                    T.show(this@ApplyWithdrawActivity, "申请成功", 2)
                    // Subscribers receive this exact string, so renaming it here means they must
                    // be renamed too.
                    EventBus.getDefault().post("applyWithdraw")
                    finish()
                }

                override fun onError(exception: Throwable) {
                    hideProgressDialog()
                    handleThrowable(exception, this@ApplyWithdrawActivity)
                }
            })
        }
        // A disabled button fires no click listener, so an amount such as 0.0 or -5.0 never
        // reaches the API. The fixed tint makes the disabled state visible.
        if (canWithdraw <= 0) {
            btnSubmit.isEnabled = false
            btnSubmit.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#999999"))
        }
    }
}
