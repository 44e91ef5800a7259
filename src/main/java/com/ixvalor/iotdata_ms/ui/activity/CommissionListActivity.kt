/*
 * Shows commissions split into four status tabs, each a CommissionListFragment, with a running
 * total above them. initContent registers with EventBus, builds the tab list, wires up the pager
 * adapter and tab strip, then fills fragments. The adapter's getItem reads that shared list by
 * position, so it needs one fragment per tab before the pager creates any page. The total starts
 * at zero and is replaced when a TotalCommissionEvent with type 1 arrives. The subscription is
 * dropped in onDestroy.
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
import com.ixvalor.iotdata_ms.ui.fragment.CommissionListFragment
import kotlinx.android.synthetic.main.activity_commission_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommissionListActivity : BaseActivity() {
    override val contentViewLayout: Int get() {
        return R.layout.activity_commission_list
    }

    companion object {
        fun start(c: Context) {
            c.startActivity(Intent(c, CommissionListActivity::class.java))
        }
    }

    var fragments: ArrayList<CommissionListFragment> = ArrayList()

    override fun initContent() {
        EventBus.getDefault().register(this)

        val list = ArrayList<IdName>()
        list.add(0, IdName(-1, "所有"))
        list.add(1, IdName(0, "待付款"))
        list.add(2, IdName(1, "已付款"))
        list.add(3, IdName(3, "已完成"))
        viewPager.adapter = WithdrawPagerAdapter(supportFragmentManager, list)
        // Keeping as many offscreen pages as there are tabs lets every tab page stay alive instead
        // of being rebuilt when swiped away.
        viewPager.offscreenPageLimit = list.size
        tab.setupWithViewPager(viewPager)

        // One fragment per status tab; the "all" tab passes an empty index
        list.forEach {
            val args = Bundle()
            // For example, id 3 becomes "3" and id -1 becomes an empty string.
            val index = if (it.id == -1) "" else it.id.toString()
            args.putString("index", index)
            val fm = CommissionListFragment()
            fm.arguments = args
            fragments.add(fm)
        }

        tvMoneyNum.text = "累计佣金：+0.00元"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getTotalCommission(event: TotalCommissionEvent) {
        // Events with any other type value are ignored, so the previous total stays on screen.
        if (event.type == 1) {
            tvMoneyNum.text = "累计佣金：+" + event.total + "元"
        }
    }

    inner class WithdrawPagerAdapter(fm: FragmentManager, private var list: ArrayList<IdName>?) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // Positions map directly onto the fragments built in initContent, which are in the
            // same order as list.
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
}
