/*
 * Shows a follow-account screen whose title and labels switch between a Douyin account variant
 * (type 2) and an official-account variant (any other type).
 */
package com.ixvalor.iotdata_ms.ui.activity.select

import android.content.Context
import android.content.Intent
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.utils.click
import kotlinx.android.synthetic.main.activity_account_select.*

class AccountSelectActivity : BaseActivity() {
    override val contentViewLayout: Int = R.layout.activity_account_select
    var type: Int = 1
    override fun initView() {
        super.initView()
        // Defaults to 1 when the extra is missing; only 2 selects the Douyin labels.
        type = intent.getIntExtra("type", 1)
        if (type == 2) {
            titlebar.setTitle("关注抖音号")
            tvLabel.text = "抖音号"
            tvInfo.text = "选择抖音号"
            tvType.text = "抖音号二维码"
        } else {
            titlebar.setTitle("关注公众号")
            tvLabel.text = "公众号"
            tvInfo.text = "选择公众号"
            tvType.text = "公众号二维码"
        }

        tvInfo.click {
            if (type==2){

            }else{

            }
        }
    }

    override fun initContent() {
        super.initContent()
    }

    companion object {

        /**
         * Uses plain startActivity, so the caller gets no result back.
         */
        fun start(c: Context, type: Int) {
            c.startActivity(Intent(c, AccountSelectActivity::class.java).apply {
                putExtra("type", type)

            })
        }
    }
}
