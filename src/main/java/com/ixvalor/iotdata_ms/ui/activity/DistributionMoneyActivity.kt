/*
 * Shows a commission summary screen with eight amount fields. initView wires two click handlers,
 * fills every field with a zero placeholder, then calls getData. getData fetches a
 * DistributionMoney from HwsjApi and copies each commission value of its member into the matching
 * field. The activity registers with EventBus in initView and unregisters in onDestroy, so while
 * it is alive, a posted "applyWithdraw" String event runs the same reload. Each request shows a
 * progress dialog in onStart and hides it on both success and error.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.DistributionMoney
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.click
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DistributionMoneyActivity : BaseActivity() {

    companion object{
        fun start(c: Context){
            c.startActivity(Intent(c,DistributionMoneyActivity::class.java))
        }
    }

    override val contentViewLayout: Int
        get() = R.layout.activity_distribution_money

    /**
     * Set from commission_ok on each successful load that carries a member, and stays 0.0 until
     * then.
     */
    var canWithdraw = 0.0;

    override fun initView() {
        super.initView()

        // Paired with the unregister in onDestroy, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().register(this)

        findViewById<TextView>(R.id.tvWithDrawDetail).click {
           DistributionWithdrawActivity.start(this)
        }

        findViewById<Button>(R.id.btnSubmit).click {
            // No withdrawal request is sent from this button; it only shows a toast telling the
            // user where to withdraw.
            T.show(this,"因实名要求，请至示例商城小程序发起提现",2)
        }

        // Placeholders keep the fields from being blank before the request returns or when it
        // fails; only the total has no 元 suffix.
        findViewById<TextView>(R.id.tvTotalMoney).text = "0.00"
        findViewById<TextView>(R.id.tvCanDrawMoney).text = "0.00元"
        findViewById<TextView>(R.id.tvApplyDrawMoney).text = "0.00元"
        findViewById<TextView>(R.id.tvWaitDrawMoney).text = "0.00元"
        findViewById<TextView>(R.id.tvInvalidMoney).text = "0.00元"
        findViewById<TextView>(R.id.tvSuccDrawMoney).text = "0.00元"
        findViewById<TextView>(R.id.tvWaitReceMoney).text = "0.00元"
        findViewById<TextView>(R.id.tvNoSubmitMoney).text = "0.00元"

        getData()
    }

    fun getData(){
        HwsjApi.getDistributionMoney(object : RequestCallBack<DistributionMoney>(){
            override fun onStart() {
                super.onStart()
                showProgressDialog("加载中...")
            }

            override fun onSuccess(entity: DistributionMoney?, message: String) {
                hideProgressDialog()
                // A null entity or null member leaves the placeholders and canWithdraw unchanged
                // and shows no message.
                if (entity?.member != null){
                    canWithdraw = entity.member.commission_ok
                    findViewById<TextView>(R.id.tvTotalMoney).text = entity.member.commission_total.toString()
                    // Values are printed with Kotlin's default toString, so a commission_ok of
                    // 12.5 shows as "12.5元" rather than in the two-decimal placeholder format.
                    findViewById<TextView>(R.id.tvCanDrawMoney).text = "${entity.member.commission_ok}元"
                    findViewById<TextView>(R.id.tvApplyDrawMoney).text = "${entity.member.commission_apply}元"
                    findViewById<TextView>(R.id.tvWaitDrawMoney).text = "${entity.member.commission_check}元"
                    findViewById<TextView>(R.id.tvInvalidMoney).text = "${entity.member.commission_fail}元"
                    findViewById<TextView>(R.id.tvSuccDrawMoney).text = "${entity.member.commission_pay}元"
                    findViewById<TextView>(R.id.tvWaitReceMoney).text = "${entity.member.commission_wait}元"
                    findViewById<TextView>(R.id.tvNoSubmitMoney).text = "${entity.member.commission_lock}元"
                }
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                handleThrowable(exception,this@DistributionMoneyActivity,false)
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * With no threadMode given, EventBus delivers on the posting thread; every String posted on
     * the default bus arrives here, but only "applyWithdraw" triggers a reload.
     */
    @Subscribe
    fun applyWithdraw(event : String){
        when(event){
            "applyWithdraw" -> {
                getData()
            }
        }
    }
}
