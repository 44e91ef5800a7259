/*
 * Collects a return reason and an optional memo for an existing order id, then submits them as a
 * JSON entry order. The id comes in as an intent extra set by start. initView wires up the reason
 * picker and the cancel and submit buttons. Submission goes ahead only once verifyInput confirms a
 * reason was picked. On success the screen closes and posts a refresh event carrying the returned
 * record's id.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.SaleRecordDetail
import com.ixvalor.iotdata_ms.pojo.event.SaleRecordRefreshEvent
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.XPopup
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class GoodsRejectActivity : BaseActivity() {

    companion object {

        /**
         * Puts the order id under the "id" extra, which initView reads back with a non-null
         * assertion, so callers should open this screen through here.
         */
        fun start(c: Context, id: String) {
            c.startActivity(Intent(c, GoodsRejectActivity::class.java).putExtra("id", id))
        }

    }

    var id = ""
    /**
     * Stays empty until a list entry is picked, and verifyInput blocks submission while it is
     * empty.
     */
    var reason = ""
    override val contentViewLayout: Int = R.layout.activity_goods_reject

    override fun initView() {
        super.initView()
        id = intent.getStringExtra("id")!!

        findViewById<TextView>(R.id.tvRejectReason).click {
            XPopup.Builder(this)
                .asBottomList(
                    "选择退货原因", arrayOf("商品质量问题", "商品和描述不符", "其他")
                ) { position, text ->
                    findViewById<TextView>(R.id.tvRejectReason).text = text
                    // The picked text itself is sent as the reason, not its list position.
                    reason = text
                }
                .show()
        }

        findViewById<TextView>(R.id.tvCancel).click {
            finish()
        }

        findViewById<TextView>(R.id.tvSubmit).click {
            if (verifyInput()) {
                var obj = JSONObject()
                obj.put("previous_order_no", id)
                obj.put("back_order_reason", reason)
                val etMemo = findViewById<EditText>(R.id.etMemo)
                val memo=etMemo.text.toString()
                // The memo is trimmed, so whitespace-only input is sent as an empty string.
                obj.put("remark", memo.trim())
                obj.put("transaction_type", 1)//交易类型
                HwsjApi.postEntryOrder(obj.toString(), object : RequestCallBack<SaleRecordDetail>() {
                    override fun onSuccess(entity: SaleRecordDetail?, message: String) {
                        T.show(this@GoodsRejectActivity, "退货成功", 1)
                        finish()
                        // Subscribers receive the returned record's id; the response entity is
                        // asserted non-null here.
                        EventBus.getDefault().post(SaleRecordRefreshEvent(entity!!.id))
                    }

                    override fun onError(exception: Throwable) {
                        exception.handleThrowable(this@GoodsRejectActivity)
                    }

                })
            }
        }

    }

    fun verifyInput(): Boolean {
        if (reason.isEmpty()) {
            T.show(this, "请选择退货原因", 2)
            return false
        }
        return true
    }

}
