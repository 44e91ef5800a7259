/*
 * Shows the details of one sub-store reservation, which arrives as a serialized string, and lets
 * staff manually verify it while it is pending. `start` packs a list position and the info string
 * into the Intent. `initView` parses them back, fills the views by status, and wires the button to
 * a confirm dialog that calls `HwsjApi.postReservationVerify`. On success the screen switches to
 * the verified state locally. It then posts a `CheckSubEvent` with the position on the default
 * EventBus, so a subscriber holding the list can update that row.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.View

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.pojo.SubStoreInfo
import com.ixvalor.iotdata_ms.pojo.event.CheckSubEvent
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.loadRoundImage
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener

import java.util.Date

import kotlinx.android.synthetic.main.activity_sub_store_detail.*

import org.greenrobot.eventbus.EventBus

class SubStoreDetailActivity : BaseActivity() {
    override val contentViewLayout: Int = R.layout.activity_sub_store_detail
    private var info: SubStoreInfo? = null
    /**
     * Position of this item in the caller's list, or -1 when the extra is missing; it is only
     * passed back through `CheckSubEvent`.
     */
    private var pos: Int = -1
    companion object{
        /**
         * The keys "pos" and "info" must match the reads in `initView`, and `info` must be a
         * string that `CommonUtils.getObjectFromStr` can turn back into `SubStoreInfo`.
         */
        fun start(c:Context,pos:Int,info:String) {
            val intent = Intent(c, SubStoreDetailActivity::class.java)
            intent.putExtra("pos", pos)
            intent.putExtra("info", info)
            c.startActivity(intent)
        }
    }


    override fun initView() {
        super.initView()
        pos = intent.getIntExtra("pos",-1)
        // If this yields null, the `info?.let` block below is skipped and the views keep their
        // layout defaults.
        info = CommonUtils.getObjectFromStr(intent.getStringExtra("info"),SubStoreInfo::class.java)
        btnManualCheck.click {
            // The verify request is sent only after the user confirms this dialog.
            XPopup.Builder(this)
                .asConfirm("提示", "是否确认手动核销",
                    OnConfirmListener {
                        // Without parsed info, the id sent is -1.
                        HwsjApi.postReservationVerify(1,
                            info?.id ?: -1,
                            "",
                            object : RequestCallBack<SimpleData>() {
                                override fun onStart() {
                                    super.onStart()
                                    showProgressDialog()
                                }

                                // This mirrors the status 2 branch below, but the verify time is
                                // now and the operator is the logged-in user, not values from the
                                // server.
                                override fun onSuccess(entity: SimpleData?, message: String) {
                                    hideProgressDialog()
                                    T.show(this@SubStoreDetailActivity,"核销成功", 1)
                                    tvSubInfo.text =
                                        "核销时间：${CommonUtils.formatDate(Date())}\n核销人：${Constants.user.name}"
                                    tvSubInfo.visibility = View.VISIBLE
                                    tvStatus.text = "已核销"
                                    tvStatus.setTextColor(resources.getColor(R.color.color_999999))
                                    btnManualCheck.visibility = View.GONE
                                    // Receivers match the row by `pos`, so a -1 position reaches
                                    // no valid row.
                                    EventBus.getDefault().post(CheckSubEvent(0, pos))
                                }

                                override fun onError(exception: Throwable) {
                                    // The progress dialog is hidden on both outcomes so it never
                                    // stays up after the request ends.
                                    hideProgressDialog()
                                    exception.handleThrowable(this@SubStoreDetailActivity)
                                }
                            })
                    }).show()
        }
        info?.let {
            titlebar.setTitle(it.name)
            ivBanner.loadRoundImage(it.logo)
            tvTitle.text = it.name
            // This text is always filled but is shown only for status 2; the other branches hide
            // it.
            tvSubInfo.text = "核销时间：${CommonUtils.formatDate(it.use_time)}\n核销人：${it.operate_name}"
            // Each branch sets the status label, its colour and the button visibility. Only status
            // 1 shows the manual-verify button. Any other value leaves the layout defaults.
            when(it.status){
                // 待核销, 已核销, 已过期, 已取消
                1 -> {
                    tvSubInfo.visibility = View.GONE
                    tvStatus.text = "待核销"
                    tvStatus.setTextColor(resources.getColor(R.color.colorAccent))
                    btnManualCheck.visibility = View.VISIBLE
                }
                2 -> {
                    tvSubInfo.visibility = View.VISIBLE
                    tvStatus.text = "已核销"
                    tvStatus.setTextColor(resources.getColor(R.color.color_999999))
                    btnManualCheck.visibility = View.GONE
                }
                3 -> {
                    tvSubInfo.visibility = View.GONE
                    tvStatus.text = "已过期"
                    tvStatus.setTextColor(resources.getColor(R.color.color_999999))
                    btnManualCheck.visibility = View.GONE
                }
                4 -> {
                    tvSubInfo.visibility = View.GONE
                    tvStatus.text = "已取消"
                    tvStatus.setTextColor(resources.getColor(R.color.color_999999))
                    btnManualCheck.visibility = View.GONE
                }
            }
            // `remark` is rendered as HTML markup, not plain text.
            tvActivityInfo.text = Html.fromHtml(it.remark)
            // The start is shown with date and time and the end with time only, joined by a
            // hyphen.
            tvSubDate.text = "${CommonUtils.formatStrDate(it.start_time, "yyyy-MM-dd HH:mm")}-${CommonUtils.formatStrDate(it.end_time, "HH:mm")}"
            tvSubCustomer.text = "${it.user_name} ${it.user_phone}"
            tvSubDetail.text = it.item_str
            // When `item_str` is empty, the whole detail section is hidden, even though its text
            // was set just above.
            if (it.item_str.isEmpty()){
                clSubDetail.visibility = View.GONE
            }
        }
    }
}
