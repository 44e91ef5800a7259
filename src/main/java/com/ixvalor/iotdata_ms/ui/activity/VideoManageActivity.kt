/*
 * Shows three approval tabs in a ViewPager, each an ApproveFragment given its tab id (0, 1 or 2)
 * as the "index" argument, with buttons for back and search. Tapping ivCheck puts the visible
 * fragment into selection mode, locks paging and tabs, and shows the pass/deny bar. tvDone ends
 * that mode through doneApprove, which restores the same views. Pass and deny send codes 1 and 2
 * to the current fragment's doApprove.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.ui.adapter.TabAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.fragment.ApproveFragment
import com.ixvalor.iotdata_ms.utils.click
import kotlinx.android.synthetic.main.activity_material_manage.*

class VideoManageActivity : BaseActivity() {
    companion object {
        fun start(c: Context) {
            c.startActivity(Intent(c, VideoManageActivity::class.java))
        }
    }

    // True while selection mode is on; ivCheck sets it and doneApprove clears it.
    var isOff = false
    var type = 0
    // Its order matches the tabs, so fragments[viewPager.currentItem] is the visible page; the
    // same list object goes to TabAdapter before it is filled below.
    var fragments = ArrayList<Fragment>()
    override val contentViewLayout: Int = R.layout.activity_material_manage

    override fun initContent() {
        super.initContent()

        findViewById<TextView>(R.id.tvTitle).text = "图文内容"

        // tab
        val tabs = ArrayList<IdName>()
        tabs.add(IdName(0, "待审批"))
        tabs.add(IdName(1, "已通过"))
        tabs.add(IdName(2, "被拒绝"))

        viewPager.adapter = TabAdapter(supportFragmentManager, tabs, fragments)
        // With a limit equal to the tab count, all three pages stay alive, so each keeps its state
        // when tabs are switched.
        viewPager.offscreenPageLimit = tabs.size
        tab.setupWithViewPager(viewPager)
        tabs.forEach { tab ->
            val bundle = Bundle()
            bundle.putInt("index", tab.id)

            val fragment = ApproveFragment()
            fragment.arguments = bundle
            fragments.add(fragment)
        }

        tvBack.setOnClickListener {
            finish()
        }

        ivSearch.click {
            SearchMaterialActivity.start(this,0)
        }

        // The cast holds because every entry added above is an ApproveFragment.
        ivCheck.click {
            bottom_layout.visibility = View.VISIBLE
            isOff = true
            viewPager.canScroll = false
            tabDisable.visibility = View.VISIBLE
            clOperate.visibility = View.GONE
            tvDone.visibility = View.VISIBLE

            (fragments[viewPager.currentItem] as ApproveFragment).changeSelectMode(true)
        }

        // The fragment leaves selection mode first, then doneApprove resets the activity's own
        // views.
        tvDone.click {
            (fragments[viewPager.currentItem] as ApproveFragment).changeSelectMode(false)
            doneApprove()
        }

        tvPass.click {
            (fragments[viewPager.currentItem] as ApproveFragment).doApprove(1)
        }

        tvDeny.click {
            (fragments[viewPager.currentItem] as ApproveFragment).doApprove(2)
        }

    }

    // Reverses every view change ivCheck made, so paging, the tabs and the operate bar work again.
    fun doneApprove() {
        viewPager.canScroll = true
        tabDisable.visibility = View.GONE
        isOff = false
        bottom_layout.visibility = View.GONE
        clOperate.visibility = View.VISIBLE
        tvDone.visibility = View.GONE
    }
}
