/*
 * Hosts three ApproveFragment pages in a ViewPager with tabs and adds a selection mode for batch
 * approval. The title list is built first and handed to the adapter, and the fragment list is
 * filled only after that. Clicking ivCheck starts selection mode, which locks paging, covers the
 * tabs and shows the bottom bar. tvDone and doneApprove end it. Every action goes to
 * fragments[viewPager.currentItem], which relies on the fragment order matching the tab order.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.ui.adapter.TabAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.fragment.ApproveFragment
import com.ixvalor.iotdata_ms.utils.click
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_material_manage.*

class MaterialManageActivity : BaseActivity() {
    companion object {
        fun start(c: Context) {
            c.startActivity(Intent(c, MaterialManageActivity::class.java))
        }
    }

    override val contentViewLayout: Int = R.layout.activity_material_manage

    // Set to true when ivCheck starts selection mode and set back to false in doneApprove.
    var isOff = false
    // Holds the fragments in tab order, so index equals tab position. It is empty when given to
    // TabAdapter and filled later in initContent.
    var fragments: ArrayList<Fragment> = arrayListOf()

    override fun initContent() {
        super.initContent()
        val titles: ArrayList<IdName>
        tvTitle.text = "素材管理"

        titles = arrayListOf()
        titles.add(IdName(0, "待审批"))
        titles.add(IdName(1, "已通过"))
        titles.add(IdName(2, "被拒绝"))

        viewPager.adapter = TabAdapter(supportFragmentManager, titles, fragments)

        // With three titles the limit is 3, which keeps every page's fragment alive while
        // switching tabs.
        viewPager.offscreenPageLimit = titles.size
        tab.setupWithViewPager(viewPager)
        tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            // Only the first tab, position 0, offers selection mode.
            override fun onTabSelected(tab: TabLayout.Tab) {
                if (tab.position == 0) {
                    ivCheck.visibility = View.VISIBLE
                } else {
                    ivCheck.visibility = View.GONE
                }
            }
        })

        // Each fragment gets "index" set to its title's id (0, 1 or 2).
        titles.forEach {
            val bundle = Bundle()
            bundle.putInt("index", it.id)
            val approveFragment = ApproveFragment()
            approveFragment.arguments = bundle
            fragments.add(approveFragment)
        }

        tvBack.setOnClickListener { finish() }
        ivSearch.click {
            SearchMaterialActivity.start(this, 0)
        }
        // The tabDisable overlay and setCanScroll(false) together stop the current page from
        // changing while selections are made.
        ivCheck.click {
            bottom_layout.visibility = View.VISIBLE
            isOff = true
            viewPager.setCanScroll(false)
            tabDisable.visibility = View.VISIBLE

            clOperate.visibility = View.GONE
            tvDone.visibility = View.VISIBLE

            (fragments[viewPager.currentItem] as ApproveFragment).changeSelectMode(true)
        }
        // Tells the fragment to leave selection mode, then restores the screen.
        tvDone.click {
            (fragments[viewPager.currentItem] as ApproveFragment).changeSelectMode(false)
            doneApprove()
        }
        // tvPass sends code 1 and tvDeny sends code 2 to the visible fragment.
        tvPass.click {
            (fragments[viewPager.currentItem] as ApproveFragment).doApprove(1)
        }
        tvDeny.click {
            (fragments[viewPager.currentItem] as ApproveFragment).doApprove(2)
        }
        // Swallows clicks on the tab area while selection mode is active
        tabDisable.click { }
    }

    // Reverses each change made by the ivCheck handler.
    fun doneApprove() {
        viewPager.setCanScroll(true)
        tabDisable.visibility = View.GONE
        isOff = false
        bottom_layout.visibility = View.GONE
        clOperate.visibility = View.VISIBLE
        tvDone.visibility = View.GONE
    }
}
