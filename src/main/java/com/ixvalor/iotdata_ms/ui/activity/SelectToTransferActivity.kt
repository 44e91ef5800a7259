package com.ixvalor.iotdata_ms.ui.activity

import android.app.Activity
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.utils.click

/**
 * 选择转发对象: where a consult user forwards a work (extras id and type) instead of sharing it.
 * The app knows no transfer target or request, so the screen says so and returns
 * RESULT_CANCELED; the caller's request code 1100 gets nothing back.
 */
class SelectToTransferActivity : BaseActivity() {
    override val contentViewLayout: Int
        get() = R.layout.activity_select_to_transfer

    override fun initContent() {
        findViewById<TextView>(R.id.tvTitle).text = "选择转发对象"
        findViewById<TextView>(R.id.tvEmpty).text = "暂无可转发对象"
        findViewById<TextView>(R.id.tvBack).click {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }
}
