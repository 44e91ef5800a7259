/*
 * Shows one calendar plan's details on a screen with two tabs. The start function puts the already
 * serialized plan into the "plan" extra. initView parses it back into a CalendarPlan, and
 * initContent fills four text views from it and attaches the two marketing fragments to the tab
 * pager, so initView has to run first.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.CalendarPlan
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.ui.adapter.TabAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.fragment.PrivateMarketingFragment
import com.ixvalor.iotdata_ms.ui.fragment.PublicMarketingFragment
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.google.android.material.tabs.TabLayout

class PlanDetailActivity : BaseActivity() {
    private var plan: CalendarPlan? = null
    override fun initView() {
        super.initView()
        // Stays null if the extra is missing or can't be parsed, and then every plan!! in
        // initContent throws.
        plan = CommonUtils.getObjectFromStr(intent.getStringExtra("plan"), CalendarPlan::class.java)
    }

    override val contentViewLayout: Int get() {
        return R.layout.activity_plan_detail
    }

    override fun initContent() {
        super.initContent()
        findViewById<TextView>(R.id.tvTitle).setText(plan!!.project_name)
        // A priority of 2 is shown as "2级".
        findViewById<TextView>(R.id.tvLevel).setText(plan!!.priority.toString() + "级")
        // Both dates use the MM-dd pattern, joined by a tilde.
        findViewById<TextView>(R.id.tvTime).setText("${CommonUtils.formatDate(plan!!.start_time, "MM-dd")}~${CommonUtils.formatDate(plan!!.end_time, "MM-dd")}")
        findViewById<TextView>(R.id.tvInfo).setText(plan!!.topic_name)

        val titles = ArrayList<IdName>()
        titles.add(0, IdName(0, "私域及自媒体营销"))
        titles.add(1, IdName(1, "公域营销"))

        findViewById<ViewPager>(R.id.viewPager).adapter = TabAdapter(supportFragmentManager, titles, fragments)
        // A limit equal to the tab count, two here, keeps both pages in memory while switching
        // tabs.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = titles.size
        findViewById<TabLayout>(R.id.tab).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))

        // List order must match the titles: index 0 is the private tab and index 1 the public tab.
        fragments.add(PrivateMarketingFragment.getInstance("${plan!!.id}"))
        fragments.add(PublicMarketingFragment.getInstance("${plan!!.id}", CommonUtils.formatDate(plan!!.start_time), CommonUtils.formatDate(plan!!.end_time)))
    }

    var fragments = ArrayList<Fragment>()
    companion object {
        fun start(c: Context, plan: String) {
            c.startActivity(Intent(c, PlanDetailActivity::class.java).putExtra("plan", plan))
        }
    }
}
