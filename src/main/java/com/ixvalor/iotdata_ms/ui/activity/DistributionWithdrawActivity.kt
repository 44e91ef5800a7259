/*
 * Shows a withdrawal list split into five tabs, one per status entry, each a WithdrawListFragment,
 * above a header line showing the expected commission. initContent registers with EventBus, builds
 * the id/name list, creates one fragment per entry with its id passed as the "index" argument, and
 * hands both to the pager adapter. The adapter takes its pages by position from the shared
 * fragments list and its titles from the id/name list. The header changes only when a type 2
 * TotalCommissionEvent arrives on the main thread, and onDestroy unregisters.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.pojo.event.TotalCommissionEvent
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.fragment.WithdrawListFragment
import kotlinx.android.synthetic.main.activity_distribution_withdraw.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DistributionWithdrawActivity : BaseActivity() {
    override val contentViewLayout: Int = R.layout.activity_distribution_withdraw
    /**
     * Filled once in initContent in the same order as the tab list, so fragment n always belongs
     * to tab n.
     */
    var fragments = ArrayList<WithdrawListFragment>()

    override fun initContent() {
        // This registration is paired with the unregister in onDestroy; without it
        // getTotalCommission is never called.
        EventBus.getDefault().register(this)
        val list = ArrayList<IdName>()
        list.add(0, IdName(0, "所有"))
        list.add(1, IdName(1, "待审核"))
        list.add(2, IdName(2, "待打款"))
        list.add(3, IdName(3, "已打款"))
        list.add(4, IdName(4, "无效"))

        list.forEach {
            val bundle = Bundle()
            bundle.putInt("index", it.id)
            val withdrawListFragment = WithdrawListFragment()
            withdrawListFragment.arguments = bundle
            fragments.add(withdrawListFragment)
        }
        viewPager.adapter = WithdrawPagerAdapter(supportFragmentManager, list)
        // Setting the limit to the page count keeps all five pages attached while the user swipes
        // between tabs.
        viewPager.offscreenPageLimit=list.size
        tab.setupWithViewPager(viewPager)

        tvMoneyNum.text = "预计佣金：+0.00元"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getTotalCommission(event: TotalCommissionEvent) {
        // Only type 2 events update the header; other types are ignored here.
        if (event.type == 2) {
            tvMoneyNum.text = "预计佣金：+${event.total}元"
        }
    }

    /**
     * getItem indexes into the activity's fragments list, so that list must be filled before the
     * adapter is attached.
     */
    inner class WithdrawPagerAdapter(fm: FragmentManager, private var list: ArrayList<IdName>?) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return list?.size ?: 0
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return list!![position].name
        }

        fun setList(list: ArrayList<IdName>) {
            this.list = list
        }

    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        fun start(c: Context) {
            c.startActivity(Intent(c, DistributionWithdrawActivity::class.java))
        }
    }
}
