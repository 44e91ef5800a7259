/*
 * Shows two tabs, each a MissionReviewFragment, in a ViewPager, with titles taken from titleArray.
 * initView creates the pager adapter and links the TabLayout to it. Each fragment learns which
 * list it shows from its "type" argument.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.fragment.MissionReviewFragment
import kotlinx.android.synthetic.main.activity_mission_review.*

class MissionReviewActivity : BaseActivity() {
    private var titleArray = arrayOf("待审核", "已审核")
    override val contentViewLayout = R.layout.activity_mission_review

    private fun initAdapter() {
        viewpager.adapter = VPAdapter(supportFragmentManager)
        tablayout.setupWithViewPager(viewpager)
    }

    inner class VPAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            var f = MissionReviewFragment()
            var b = Bundle()
            // type is position + 1, so the first tab gets 1 and the second gets 2.
            b.putInt("type", position + 1)
            f.arguments = b
            return f
        }
        override fun getPageTitle(position: Int): CharSequence? {
            return titleArray[position]
        }


        override fun getCount(): Int {
            // This fixed count must match titleArray's two entries, or getPageTitle goes out of
            // range.
            return 2
        }

    }

    companion object {
        /**
         * Launches the screen without extras. Both tabs are built when the view is initialised.
         */
        fun start(c: Context) {
            c.startActivity(Intent(c, MissionReviewActivity::class.java))
        }
    }

    override fun initView() {
        super.initView()
        initAdapter()
    }
}
