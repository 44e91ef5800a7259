/*
 * Runs a camera barcode scanner, looks up each decoded code with HwsjApi.getGoodsByBc, and posts a
 * deep copy of the first matching goods item as a GoodsAttrEvent. After a match the scanner is not
 * restarted here; scanning continues when a ScanGoodsEvent arrives, while no match or a request
 * error restarts it. The camera follows the fragment: lazyLoad and becoming visible check the
 * camera permission and attach or restart the scanner, hiding stops the preview, pause stops the
 * camera and resume restarts it.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.View

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.StoreGoodsListBean
import com.ixvalor.iotdata_ms.pojo.event.GoodsAttrEvent
import com.ixvalor.iotdata_ms.pojo.event.ScanGoodsEvent
import com.ixvalor.iotdata_ms.ui.activity.CustomScanView
import com.ixvalor.iotdata_ms.ui.widget.T
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_scancode.*

import me.dm7.barcodescanner.core.IViewFinder
import me.dm7.barcodescanner.zbar.Result
import me.dm7.barcodescanner.zbar.ZBarScannerView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CashcollectionScanCodeFragment : LateInitFragment(), ZBarScannerView.ResultHandler {

    /**
     * Created on first use; its view finder is a CustomScanView with the laser line switched off.
     */
    private val mScannerView: ZBarScannerView by lazy {
        object : ZBarScannerView(mContext) {
            override fun createViewFinderView(context: Context): IViewFinder {
                var finder = CustomScanView(mContext)
                finder.setLaserEnabled(false)
                return finder
            }
        }
    }

    override fun handleResult(rawResult: Result?) {

        // A null result does nothing, so the scanner stays as it is until something calls
        // resumeScanner.
        if (rawResult != null)
            HwsjApi.getGoodsByBc(rawResult.contents, object : RequestCallBack<List<StoreGoodsListBean>>() {

                override fun onSuccess(entity: List<StoreGoodsListBean>?, message: String) {
                    // Only the first entry is used; an empty or null list counts as not found.
                    val goods = entity?.firstOrNull()
                    if (goods == null) {
                        T.show(mContext, "未找到商品", 2)
                        resumeScanner()
                        return
                    }
                    EventBus.getDefault()
                        .post(GoodsAttrEvent(1, goods.deepClone() as StoreGoodsListBean))
                }

                override fun onError(exception: Throwable) {

                    // Scanning restarts only when the dialog is confirmed.
                    XPopup.Builder(mContext).asConfirm("提示", exception.message
                        , null, "确定", OnConfirmListener {
                            resumeScanner()
                        }, null, true).show()
                }
            })
    }

    override fun initViews(rootView: View) {

        EventBus.getDefault().register(this)
    }

    /**
     * Posted elsewhere to continue scanning after an item was found; the event's contents are not
     * read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun scanGoods(data: ScanGoodsEvent) {

        //继续
        resumeScanner()
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }

    override fun lazyLoad() {
        checkPremission(1)
    }

    @SuppressLint("CheckResult")
    private fun checkPremission(flag: Int) {
        RxPermissions(this) //传入FragmentActivity或是Fragment即可
            .request(Manifest.permission.CAMERA)
            .subscribe(Consumer { aBoolean: Boolean ->
                if (!aBoolean) {
                    T.show(mContext, "没有权限", 2)
                } else {
                    if (scanner.childCount > 0) {
                        if (flag == 1) {
                            resumeScanner()
                        } else {
                            mScannerView.resumeCameraPreview(this)
                        }
                    } else {
                        scanner.addView(mScannerView)
                        resumeScanner()
                    }
                }
            })
    }

    fun resumeScanner() {
        // Stopping before starting reopens the camera from a stopped state, and setting the
        // handler afterwards routes the next decode into handleResult.
        mScannerView.stopCamera()
        mScannerView.startCamera()
        mScannerView.setResultHandler(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) {
            // Skipped until isViewPrepare is set, since checkPremission reads the scanner
            // container from the layout.
            if (isViewPrepare) {
                checkPremission(2)
            }
        } else {
            if (isViewPrepare) {
                mScannerView.stopCameraPreview()
            }
        }
    }

    override fun onPause() {
        super.onPause()

        mScannerView.stopCamera()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the camera on every resume, whether or not the permission check has run.
        resumeScanner()
    }

    override fun getBundle(bundle: Bundle?) {

    }

    companion object {
        fun getInstance(): CashcollectionScanCodeFragment {
            val fragment = CashcollectionScanCodeFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun getLayoutRes() = R.layout.fragment_scancode
}
