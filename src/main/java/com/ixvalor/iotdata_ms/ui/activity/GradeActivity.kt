/*
 * Shows the R.layout.activity_grade screen, with a companion helper that launches it from any
 * Context.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.base.BaseActivity

class GradeActivity : BaseActivity() {
    companion object {
        /**
         * Uses a plain explicit intent with no extras.
         */
        fun start(c: Context) {
            c.startActivity(Intent(c, GradeActivity::class.java))
        }
    }

    override val contentViewLayout: Int = R.layout.activity_grade


    override fun initView() {
        super.initView()
    }
}
