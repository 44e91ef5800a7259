/*
 * First step of a two-step creation form: it labels the step, and its next button asks the hosting
 * CreateMjActivity to show the fragment keyed "setpTow".
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.activity.CreateMjActivity
import com.ixvalor.iotdata_ms.ui.adapter.RadioBtAdapter
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.colorSpan

class CreateMjStepOneFragment : LateInitFragment() {
    override fun getLayoutRes()=R.layout.fragment_create_mjactivity_stepone

    override fun initViews(rootView: View) {
        view!!.findViewById<TextView>(R.id.step).colorSpan("1/2 活动基本信息及规则", 1..3, Color.parseColor("#9C9B9B"))
        mRbAdapter = RadioBtAdapter()
        // The cast means this fragment must be hosted by CreateMjActivity, or a click throws
        // ClassCastException.
        view!!.findViewById<TextView>(R.id.to_next).click{//跳转到第二步
            (activity as CreateMjActivity).showFragment("setpTow")
        }
    }
    private lateinit var mRbAdapter:RadioBtAdapter
    override fun getBundle(bundle: Bundle?) {
    }

    override fun lazyLoad() {
    }
}
