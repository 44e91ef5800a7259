/*
 * Scans a code with the camera, then closes. It reports the decoded text through EventBus as a
 * ScanResultEvent tagged with the caller's type. The scanner view is added to the layout only
 * after camera permission is granted. onResume starts the camera and registers this activity as
 * the result handler, and onPause stops the camera.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.widget.FrameLayout

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.event.ScanResultEvent
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.tbruyelle.rxpermissions2.RxPermissions

import me.dm7.barcodescanner.core.IViewFinder
import me.dm7.barcodescanner.zbar.Result
import me.dm7.barcodescanner.zbar.ZBarScannerView

import org.greenrobot.eventbus.EventBus

class ScannerActivity() : BaseActivity(), ZBarScannerView.ResultHandler {
    override val contentViewLayout = R.layout.activity_scanner

    private var type: Int = 1

    /**
     * Built lazily on first use, with a custom viewfinder whose laser line is turned off.
     */
    private val mScannerView: ZBarScannerView by lazy {
        object : ZBarScannerView(this) {
            override fun createViewFinderView(context: Context): IViewFinder {
                val customScanView = CustomScanView(this@ScannerActivity)
                customScanView.setLaserEnabled(false)
                return customScanView
            }
        }
    }

    override fun handleResult(rawResult: Result?) {
        // A null result is ignored and the screen stays open.
        rawResult?.let {
            EventBus.getDefault().post(ScanResultEvent(type, it.contents))
            finish()
        }

    }
    @SuppressLint("CheckResult")
    override fun initView() {
        super.initView()
        // Defaults to 1 when the caller passes no type.
        type = intent.getIntExtra("type", 1)
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(Manifest.permission.CAMERA)
            .subscribe {
                // If camera permission is denied, a message is shown and the screen closes without
                // scanning.
                if (!it){
                    T.show(this,"没有权限",2)
                    finish()
                }else {
                    findViewById<FrameLayout>(R.id.scanner).addView(mScannerView)

                }

            }
    }

    override fun onPause() {
        super.onPause()
        mScannerView.stopCamera()
    }

    override fun onResume() {
        super.onResume()
        resumeScanner()
    }

    private fun resumeScanner() {
        mScannerView.startCamera()
        mScannerView.setResultHandler(this)
    }

    companion object {
        fun start(c: Context, type: Int) {
            c.startActivity(
                Intent(c, ScannerActivity::class.java)
                    .putExtra("type", type)
            )
        }
    }

}
