/*
 * Collects personal details and an SMS verification code, then submits them in one registration
 * request. The code button checks only that a phone number is present, and a successful send
 * starts a 60-second countdown on that same label. Submit runs verifyInput and builds an
 * AccountUserInfo from trimmed fields. On success it stops the countdown, posts OpenAccountStatus
 * so that AccountChooseActivity finishes, and asks the host activity to show the end step. The
 * countdown in time is shared by these callbacks and is released in onDestroy.
 */
package com.ixvalor.iotdata_ms.ui.openaccount

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.AccountUserInfo
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.pojo.event.OpenAccountStatus
import com.ixvalor.iotdata_ms.ui.fragment.LateInitFragment
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CountDownTimerUtils
import com.ixvalor.iotdata_ms.utils.click
import org.greenrobot.eventbus.EventBus

class PersonStep1Fragment : LateInitFragment() {
    override fun getLayoutRes(): Int = R.layout.fragment_person_step1

    override fun initViews(rootView: View) {
        requireView().findViewById<Button>(R.id.btnSubmit).click {
            // Nothing is sent unless every field passes, and verifyInput has already shown the
            // message for the first empty one.
            if (verifyInput()) {
                val userInfo = AccountUserInfo()
                userInfo.userName = requireView().findViewById<EditText>(R.id.etName).text.toString().trim()
                userInfo.userMobile = requireView().findViewById<EditText>(R.id.etPhone).text.toString().trim()
                userInfo.certId = requireView().findViewById<EditText>(R.id.etCardNumber).text.toString().trim()
                // The code is read apart from userInfo and passed as its own argument, while "2"
                // and null are forwarded unchanged.
                HwsjApi.postHuanXunAccountRegister("2", requireView().findViewById<EditText>(R.id.etCode).text.toString().trim(), userInfo, null, object : RequestCallBack<SimpleData>() {
                    override fun onStart() {
                        super.onStart()
                        // The dialog opened here is hidden on both the success path and the error
                        // path.
                        showProgressDialog()
                    }

                    override fun onSuccess(entity: SimpleData?, message: String) {
                        hideProgressDialog()
                        time?.cancel()
                        T.show(mContext, "开户成功", 2)
                        // The event is posted before the step change so that a registered
                        // AccountChooseActivity finishes as well.
                        EventBus.getDefault().post(OpenAccountStatus())
                        (activity as OpenAccountActivity).stepToEnd()
                    }

                    override fun onError(exception: Throwable) {
                        hideProgressDialog()
                        exception.handleThrowable(mContext)
                    }
                })
            }
        }

        // The timer runs 60000 ms in total with 1000 ms ticks, which is 60 ticks over one minute,
        // and it is bound to the label that sends the request.
        time = CountDownTimerUtils(requireView().findViewById<TextView>(R.id.tvGetCode), 60000, 1000)
        requireView().findViewById<TextView>(R.id.tvGetCode).click {
            val phone = requireView().findViewById<EditText>(R.id.etPhone).text.toString().trim()
            // Only blankness after trimming is checked here, so "  " is rejected but any other
            // text is sent as the number.
            if (phone.isEmpty()) {
                T.show(mContext, "请输入手机号码", 1)
            } else {
                getVerifyCode()
            }
        }
    }

    var time:CountDownTimerUtils? = null

    fun getVerifyCode() {
        // Unlike submission, this request shows no progress dialog.
        HwsjApi.getHuanXunVerifyCode(requireView().findViewById<EditText>(R.id.etPhone).text.toString().trim(), object : RequestCallBack<SimpleData>() {

            override fun onSuccess(entity: SimpleData?, message: String) {
                // Starts only on a successful send, so a failed request leaves the label usable.
                // It is skipped once onDestroy has released time.
                time?.start()
                T.show(mContext, "验证码发送成功", 2)
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(mContext)
            }
        })
    }

    /**
     * Checks the fields in the order phone, code, name, ID number and stops at the first one that
     * is blank after trimming. For example, an empty phone is the only thing reported even when
     * the other fields are empty too.
     */
    fun verifyInput(): Boolean {
        val mobile = requireView().findViewById<EditText>(R.id.etPhone).text.toString()
        if (mobile.trim().isEmpty()) {
            T.show(mContext, "请输入联系号码", 2)
            return false
        } else {
            val code = requireView().findViewById<EditText>(R.id.etCode).text.toString()
            if (code.trim().isEmpty()) {
                T.show(mContext, "请输入验证码", 2)
                return false
            }
        }
        val name = requireView().findViewById<EditText>(R.id.etName).text.toString()
        if (name.trim().isEmpty()) {
            T.show(mContext, "请输入姓名", 2)
            return false
        }
        val card = requireView().findViewById<EditText>(R.id.etCardNumber).text.toString()
        if (card.trim().isEmpty()) {
            T.show(mContext, "请输入身份证号", 2)
            return false
        }

        return true
    }

    override fun lazyLoad() {

    }

    override fun getBundle(bundle: Bundle?) {}

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks from updating the label of a view that is being torn down.
        time?.let { it.cancle(); time = null }
    }
}
