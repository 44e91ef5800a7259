/*
 * Scans codes with a ZBar camera view and checks them against the server, in a mode chosen by the
 * "type" extra. In mode 1 a scanned or typed code is looked up as a coupon, and a found coupon is
 * shown in a VerificationFragment pushed over the scanner. In mode 2 the code is posted as a
 * reservation check, and success is broadcast as a CheckSubEvent. A back-stack listener keeps the
 * title and camera in step: the camera is stopped while a fragment is shown and restarted when the
 * stack empties. Lookups end by calling resumeScanner, which re-arms the result handler for the
 * next scan.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.CouponBean
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.pojo.event.CheckSubEvent
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.fragment.VerificationFragment
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.tbruyelle.rxpermissions2.RxPermissions

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnInputConfirmListener

import kotlinx.android.synthetic.main.activity_verification.*

import me.dm7.barcodescanner.core.IViewFinder
import me.dm7.barcodescanner.zbar.Result
import me.dm7.barcodescanner.zbar.ZBarScannerView

import org.greenrobot.eventbus.EventBus

class VerificationActivity : BaseActivity(), ZBarScannerView.ResultHandler {

    companion object {
        /**
         * The type extra picks the branch in handleResult: 1 means coupon lookup, 2 means
         * reservation check, and any other value makes scans do nothing.
         */
        fun start(c: Context, type:Int) {
            c.startActivity(Intent(c, VerificationActivity::class.java).putExtra("type", type))
        }
    }

    override val contentViewLayout: Int = R.layout.activity_verification

    /**
     * Built lazily on first use, once the activity exists as a Context, with the default
     * viewfinder replaced by CustomScanView with its laser turned off.
     */
    internal val mScannerView:ZBarScannerView by lazy {
        object:ZBarScannerView(this){
            override fun createViewFinderView(context: Context?): IViewFinder {
                return CustomScanView(this@VerificationActivity).apply {
                    setLaserEnabled(false)
                }
            }
        }
    }
    /**
     * Set from the intent in initView, defaulting to 1.
     */
    var type = 1
    /**
     * Results arrive here only after setResultHandler(this), which resumeScanner calls again once
     * each lookup finishes.
     */
    override fun handleResult(rawResult: Result?) {
        if(type == 1){
            queryCoupon(rawResult?.contents)
        }else if(type == 2){
            checkSubStore(rawResult?.contents)
        }
    }

    private fun checkSubStore(code: String?) {
        // A null scan result is sent as an empty string. On success a toast is shown,
        // CheckSubEvent(1, -1) is posted to subscribers, and scanning restarts.
        HwsjApi.postReservationVerify(2, -1, code?:"", object: RequestCallBack<SimpleData>(){
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }
            override fun onSuccess(entity: SimpleData?, message: String) {
                hideProgressDialog()
                T.show(this@VerificationActivity, "核销成功", 1)
                EventBus.getDefault().post(CheckSubEvent(1, -1))
                resumeScanner()
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                exception.handleThrowable(this@VerificationActivity)
                resumeScanner()
            }
        })
    }

    /**
     * Requires a non-null code, because of code!!. Shared by camera scans and manual entry.
     */
    internal fun queryCoupon(code: String?) {
        HwsjApi.getCouponInfoByCode(code!!,  object: RequestCallBack<CouponBean>(){
            override fun onStart() {
                showProgressDialog()
            }
            override fun onSuccess(entity: CouponBean?, message: String) {
                hideProgressDialog()
                // The back-stack entry lets the back button and title button pop the fragment, and
                // the back-stack listener then retitles the screen and stops the camera.
                // commitAllowingStateLoss still commits if the callback arrives after the state is
                // saved.
                supportFragmentManager.beginTransaction().apply {
                    addToBackStack(null)
                    setCustomAnimations(R.anim.push_bottom_in, 0, 0, R.anim.push_bottom_out)
                    replace(R.id.fragment_view, VerificationFragment().apply {
                        arguments = Bundle().apply {
                            this.putString("data", CommonUtils.getJsonStr(entity!!))
                            this.putString("code", code)
                        }
                    })
                    commitAllowingStateLoss()
                }
            }

            // The dialog can't be dismissed by back or an outside touch, so scanning stays paused
            // until the user confirms.
            override fun onError(exception: Throwable) {
                hideProgressDialog()
                XPopup.Builder(this@VerificationActivity)
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .asConfirm("提示", exception.message, null, "确定", object:OnConfirmListener{
                            override fun onConfirm() {
                                resumeScanner()
                            }
                        }, null, true)
                        .show()
            }
        })
    }

    override fun initView() {
        super.initView()
        type = intent.getIntExtra("type", 1)
        // The scanner view is added to the layout only after camera permission is granted. On
        // denial a toast is shown and the activity closes.
        RxPermissions(this).request(Manifest.permission.CAMERA).subscribe{b ->
            if(!b){
                T.show(this@VerificationActivity, "没有权限", 2)
                finish()
            }else{
                scanner.addView(mScannerView)
            }
        }

        // Mirrors onBackPressed, but also resets the title and restarts the camera right after
        // popping.
        titlebar.setOnLeftClickListener{
            if(supportFragmentManager.backStackEntryCount > 0){
                supportFragmentManager.popBackStackImmediate()
                titlebar.setTitle("核销")
                resumeScanner()
            }else{
                finish()
            }
        }

        manual.click{
            // The camera is stopped while the input dialog is open. Confirm sends the text to
            // queryCoupon, and cancel restarts scanning.
            mScannerView.stopCamera()
            XPopup.Builder(this@VerificationActivity)
                    .autoOpenSoftInput(true)
                    .autoFocusEditText(true)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .asInputConfirm("", "", "", "请输入券码", object:OnInputConfirmListener{
                        override fun onConfirm(text: String?) {
                            queryCoupon(text)
                        }
                    }, object:OnCancelListener{
                        override fun onCancel() {
                            resumeScanner()
                        }
                    }, 0)
                    .show()
        }
        // An empty stack means the scanner is visible again. A non-empty stack means the coupon
        // fragment covers it.
        supportFragmentManager.addOnBackStackChangedListener {
            if(supportFragmentManager.backStackEntryCount == 0){
                titlebar.setTitle("核销")
                resumeScanner()
            }else{
                titlebar.setTitle("核销验证")
                mScannerView.stopCamera()
            }
        }
        // Manual entry always goes through queryCoupon, so it is hidden in mode 2.
        if(type == 2){
            manual.visibility = View.GONE
        }else{
            manual.visibility = View.VISIBLE
        }
    }

    override fun onBackPressed() {
        if(supportFragmentManager.backStackEntryCount > 0){
            supportFragmentManager.popBackStackImmediate()
        }else{
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        mScannerView.stopCamera()
    }

    override fun onResume() {
        super.onResume()
        // Keeps the camera off when returning to the app while the coupon fragment is showing.
        if(supportFragmentManager.backStackEntryCount == 0){
            resumeScanner()
        }
    }

    /**
     * Stopping before starting restarts a camera that is already running instead of opening it
     * twice.
     */
    internal fun resumeScanner(){
        mScannerView.stopCamera()
        mScannerView.startCamera()
        mScannerView.setResultHandler(this)
    }
}
