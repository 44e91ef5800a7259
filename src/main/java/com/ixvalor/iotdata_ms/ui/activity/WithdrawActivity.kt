/*
 * Collects a withdrawal amount and a chosen bank card, checks them against the available balance
 * and a fee, and submits the withdrawal. The caller passes the balance and a type through start,
 * and initView reads both. The bank card comes back through onActivityResult, which fills bankId
 * and bank. Submit runs verifyInput, then shows WithDrawDialog, and only its confirm listener
 * calls withDraw. On success withDraw posts a WalletChangeEvent, opens WithdrawSuccActivity and
 * finishes this screen.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.text.Html

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.pojo.event.WalletChangeEvent
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.WithDrawDialog
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.click

import com.lxj.xpopup.XPopup

import kotlinx.android.synthetic.main.activity_withdraw.*

import org.greenrobot.eventbus.EventBus

class WithdrawActivity : BaseActivity() {
    override val contentViewLayout: Int
        get() = R.layout.activity_withdraw

    /**
     * Maximum amount allowed, read from the "canWithDrew" extra. With no extra it stays 0.0, so
     * every positive amount fails the maximum check.
     */
    var canDraw: Double = 0.0
    var bankId: String = ""

    var bank: String = ""
    /**
     * Selects the fee: 1 means 1.0, and any other value means 10.0. The same fee is used in
     * verifyInput and passed to the dialog.
     */
    var type = 1


    override fun initView() {
        super.initView()
        canDraw = intent.getDoubleExtra("canWithDrew", 0.0)
        type = intent.getIntExtra("type", type)

        btnSubmit.click {
            if (verifyInput()) {
                // The dialog gets the parsed amount and the fee for this type, and it is only
                // shown after verifyInput has passed.
                XPopup.Builder(this).autoOpenSoftInput(true).asCustom(
                    WithDrawDialog(
                        this, etMoney.text.toString().trim().toDouble(), if (type == 1) 1.0 else 10.0
                    )
                ).run {
                    // The cast gives access to confirmListener on the WithDrawDialog built above.
                    this as WithDrawDialog
                    confirmListener = {
                        dismiss()
                        withDraw()
                    }
                    this.show()
                }
            }
        }
        cvBank.click {
            BankCardActivity.start(this, 1)
        }
        label3.text = Html.fromHtml("可提现金额：<font color=red>${canDraw}</font>元")

        label4.text =
            Html.fromHtml("提现手续费：个人<font color=red>1</font>元，对公<font color=red>10</font>元")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 1111 with result code 2222 and non-null data is accepted. Both extras
        // are asserted non-null, so a result missing "id" or "bank" throws.
        if (requestCode == 1111 && resultCode == 2222 && data != null) {
            bankId = data.getStringExtra("id")!!
            bank = data.getStringExtra("bank")!!
            tvBankCard.text = bank
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Runs the checks in order and stops at the first failure, showing its message. Example with
     * type 1 and canDraw 100: an amount of 1 is rejected because it must be strictly above the
     * fee, 1.5 passes, 100 passes and 100.01 is rejected.
     */
    fun verifyInput(): Boolean {
        if (bankId.isBlank()) {
            T.show(this, "请选择提现银行卡", 2)
            return false
        }
        if (etMoney.text.toString().trim().isBlank()) {
            T.show(this, "请输入提现金额", 2)
            return false
        }
        if (etMoney.text.toString().trim().toDouble() <= if (type == 1) 1.0 else 10.0) {
            T.show(this, "提现金额需高于提现手续费", 2)
            return false
        }
        if (etMoney.text.toString().trim().toDouble() > canDraw) {
            T.show(this, "超出可提现的最大金额", 2)
            return false
        }
        return true
    }

    private fun withDraw() {
        // The amount is sent as the trimmed text, not as the parsed double.
        HwsjApi.postWithDraw(bankId,
            etMoney.text.toString().trim(), object : RequestCallBack<SimpleData>() {
                override fun onStart() {
                    showProgressDialog()
                }

                override fun onSuccess(entity: SimpleData?, message: String) {
                    hideProgressDialog()
                    EventBus.getDefault().post(WalletChangeEvent())
                    // The amount is read again from etMoney, which still holds the text that was
                    // just submitted.
                    WithdrawSuccActivity.start(
                        this@WithdrawActivity, etMoney.text.toString().trim().toDouble(),
                        bank
                    )
                    finish()
                }

                override fun onError(exception: Throwable) {
                    hideProgressDialog()
                    exception.handleThrowable(this@WithdrawActivity)
                }
            })
    }

    companion object {
        /**
         * Puts the balance and the type into the extras that initView reads.
         */
        fun start(c: Context, type: Int, canWithDrew: Double) {
            c.startActivity(
                Intent(c, WithdrawActivity::class.java)
                    .putExtra("canWithDrew", canWithDrew)
                    .putExtra("type", type)
            )
        }
    }
}
