/*
 * Collects a renewal amount, a period of 90 or 360 days and a payment channel, asks the server for
 * a renewal order, then hands the returned order info to Alipay or WeChat Pay. The radio groups
 * only update the fields type and payType, and the submit click reads them when it builds the
 * request body. The Alipay call runs on a worker thread and reports back through handler. On
 * success, handler posts the same WechatPaySuccEvent that the WeChat path uses. wechatPaySucc then
 * opens RenewalSuccActivity with orderNo, so the order response must arrive before any success
 * event.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.widget.EditText
import android.widget.RadioGroup

import com.alipay.sdk.app.PayTask
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.PayResult
import com.ixvalor.iotdata_ms.pojo.RenewOrder
import com.ixvalor.iotdata_ms.pojo.WXOrderInfo
import com.ixvalor.iotdata_ms.pojo.event.WechatPaySuccEvent
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.click
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlinx.android.synthetic.main.activity_renewal.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class RenewalActivity : BaseActivity() {

    override val contentViewLayout: Int = R.layout.activity_renewal

    companion object {
        fun start(c: Context) {
            c.startActivity(Intent(c, RenewalActivity::class.java))
        }
    }

    /**
     * 0 selects Alipay and 1 selects WeChat, matching the rgPayType listener; the value is sent as
     * payType in the request and is passed on to the success screen.
     */
    private var payType = 0
    /**
     * Days to renew, set to 90 or 360 by rgType; the starting value 90 matches the season option.
     */
    private var type = 90
    /**
     * Filled from the order response, and stays empty until postStoreRenew succeeds.
     */
    private var orderNo = ""

    override fun initContent() {
        super.initContent()
        // Pairs with the unregister in onDestroy; without this registration, wechatPaySucc never
        // runs.
        EventBus.getDefault().register(this)
        regToWx()
        tvSubmit.click {
            if (etPrice.text.toString().trim().isEmpty()) {
                T.show(this, "请输入金额", 2)
                return@click
            }
            val df2 = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))    //格式化小数
            // Rounds to two decimals before sending. For example, an input of 0.004 formats to
            // "0.00", becomes 0.0 and is rejected by the check below.
            val price = df2.format(etPrice.text.toString().toDouble()).toDouble()
            if (price <= 0) {
                T.show(this, "金额需大于0且最多2位小数", 2)
                return@click
            }
            val param = JSONObject()
            param.put("totalAmount", price)
            param.put("subject", "续期" + type + "天")
            param.put("body", Constants.user.current_user_store_role.store_name + "续期" + type + "天")
            param.put("days", type)
            param.put("payType", payType)
            val body = param.toString()
            HwsjApi.postStoreRenew(body, object : RequestCallBack<RenewOrder>() {
                override fun onSuccess(entity: RenewOrder?, message: String) {
                    // Kept so that wechatPaySucc can pass the order number to the success screen
                    // once payment completes.
                    orderNo = entity!!.orderNo
                    if (payType == 0) {
                        //支付宝下单
                        aliPay(entity.alipayOrderInfo)
                    } else {
                        //调用微信
                        wechatPay(entity.wechatpayOrderInfo)
                    }
                }

                override fun onError(exception: Throwable) {
                    exception.handleThrowable(this@RenewalActivity)
                }
            })
        }

        findViewById<RadioGroup>(R.id.rgType).setOnCheckedChangeListener { group, checkedId ->
            type = if (checkedId == R.id.rbSeason) 90 else 360
        }

        findViewById<RadioGroup>(R.id.rgPayType).setOnCheckedChangeListener { group, checkedId ->
            payType = if (checkedId == R.id.rbWechat) 1 else 0
        }

        findViewById<EditText>(R.id.etPrice).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Rebuilds the label on each keystroke from the raw text, so it shows the input
                // before rounding.
                tvPrice.text = Html.fromHtml("续费金额  <font color=red>￥$s</font>")
            }
        })
    }

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there
     * and can touch views; what 1 carries the Alipay result map.
     */
    internal var handler: Handler = object : Handler() {
        @SuppressWarnings("unused")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    @SuppressWarnings("unchecked") val payResult = PayResult((msg.obj as Map<String, String>))
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus == "9000") {
                        T.show(this@RenewalActivity, "支付成功", 1)
                        // Alipay success posts the WeChat success event, so both channels end in
                        // wechatPaySucc.
                        EventBus.getDefault().post(WechatPaySuccEvent())
                    } else if (resultStatus == "6001") {
                        T.show(this@RenewalActivity, "支付取消", 2)

                    } else {
                        T.show(this@RenewalActivity, "支付失败", 3)
                    }
                }
                else -> {

                }
            }
        }
    }

    private fun aliPay(orderInfo: String) {
        // payV2 is called off the main thread, and its result map is sent to handler as a message
        // with what 1.
        val payRunnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(this@RenewalActivity)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = 1
            msg.obj = result
            handler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Runs on the main thread for every WechatPaySuccEvent, including the one handler posts after
     * Alipay success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun wechatPaySucc(data: WechatPaySuccEvent) {
        val df2 = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))    //格式化小数
        // Formats the current field text with the same 0.00 pattern used when the order was
        // submitted.
        RenewalSuccActivity.start(this, orderNo, df2.format(etPrice.text.toString().trim().toDouble()), payType)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun wechatPay(info: WXOrderInfo) {
        // Fills the WeChat pay request from the server's order fields; packageValue is the fixed
        // "Sign=WXPay" instead of a server value.
        req = PayReq()

        (req as PayReq).appId = info.appid
        (req as PayReq).partnerId = info.partnerid
        (req as PayReq).prepayId = info.prepayid
        (req as PayReq).packageValue = "Sign=WXPay"
        (req as PayReq).nonceStr = info.noncestr
        (req as PayReq).timeStamp = info.timestamp
        (req as PayReq).sign = info.sign
        (api as IWXAPI).sendReq(req)
    }

}
