/*
 * Shows the result of a submitted withdrawal: the amount and bank name passed in by start, and a
 * time window from now to two hours later, both formatted by CommonUtils.formatDate. The button
 * only closes the screen.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click

import kotlinx.android.synthetic.main.activity_withdraw_succ.*

import java.util.Calendar
import java.util.Date

class WithdrawSuccActivity : BaseActivity() {
    override val contentViewLayout: Int
        get() = R.layout.activity_withdraw_succ

    var money: Double = 0.0

    var bank: String = ""


    override fun initView() {
        super.initView()
        money = intent.getDoubleExtra("money", 0.0)
        // Asserted non-null. start always puts "bank", so this only throws if the activity is
        // launched some other way.
        bank = intent.getStringExtra("bank")!!
        tvDrawMoney.text = "￥$money"

        tvBankCard.text = bank

        val currentTime = Date()
        val dateInstance: Calendar = Calendar.getInstance()
        dateInstance.time = currentTime
        // The end time is now plus two hours, for example 14:30 to 16:30. The add rolls over into
        // the next day, so 23:30 becomes 01:30.
        dateInstance.add(Calendar.HOUR_OF_DAY, 2)
        val dTime = dateInstance.time
        tvStartTime.text = CommonUtils.formatDate(currentTime)
        tvEndTime.text = CommonUtils.formatDate(dTime)

        btnSubmit.click {
            finish()
        }
    }


    companion object {
        fun start(c: Context, money: Double, bank: String) {
            c.startActivity(Intent(c, WithdrawSuccActivity::class.java)
                .putExtra("money", money)
                .putExtra("bank", bank))
        }
    }

}
