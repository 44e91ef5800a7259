/*
 * Shows image-text content for approval in three tabs, pending, passed and rejected, each an
 * ApproveFragment whose "index" argument matches the tab id. The check icon enters a select mode:
 * it shows the bottom bar with pass and deny buttons, switches off paging, shows the tabDisable
 * view over the tabs, and swaps the operate area for a done button. The done button, pass and deny
 * act on the fragment at the pager's current item, and done leaves select mode through
 * doneApprove.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.ui.adapter.TabAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.fragment.ApproveFragment
import com.ixvalor.iotdata_ms.ui.widget.DrawableCenterTextView
import com.ixvalor.iotdata_ms.ui.widget.ScrollViewPager
import com.ixvalor.iotdata_ms.utils.click
import com.google.android.material.tabs.TabLayout

class ImageManageActivity : BaseActivity() {
    override val contentViewLayout: Int = R.layout.activity_material_manage

    companion object {
        fun start(c: Context) {
            c.startActivity(Intent(c, ImageManageActivity::class.java))
        }
    }

    /**
     * True only while select mode is active; set on entering it and cleared in doneApprove.
     */
    var isOff = false
    var type = 0

    var fragments = ArrayList<Fragment>()

    override fun initContent() {
        super.initContent()
        findViewById<TextView>(R.id.tvTitle).text = "图文内容"
        val data = ArrayList<IdName>().apply {
            add(IdName(0, "待审批"))
            add(IdName(1, "已通过"))
            add(IdName(2, "被拒绝"))
        }

        findViewById<ScrollViewPager>(R.id.viewPager).adapter = TabAdapter(this.supportFragmentManager, data, fragments)
        // Setting the limit to the tab count keeps all three fragments alive, so casting
        // fragments[currentItem] always reaches a created fragment.
        findViewById<ScrollViewPager>(R.id.viewPager).offscreenPageLimit = data.size
        findViewById<TabLayout>(R.id.tab).setupWithViewPager(findViewById<ScrollViewPager>(R.id.viewPager))
        for (item in data) {
            val b = Bundle()
            // Tab ids 0, 1 and 2 serve both as fragment indexes and as the "index" argument.
            b.putInt("index", item.id)
            fragments.add((ApproveFragment()).apply { arguments = b })
        }

        findViewById<ImageView>(R.id.tvBack).setOnClickListener {
            finish()
        }


        findViewById<ImageView>(R.id.ivSearch).click {
            SearchMaterialActivity.start(this, 0)
        }

        findViewById<ImageView>(R.id.ivCheck).click {
            findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.VISIBLE
            isOff = true
            // Paging is switched off so the user stays on the tab whose fragment is put into
            // select mode.
            findViewById<ScrollViewPager>(R.id.viewPager).canScroll = false
            findViewById<View>(R.id.tabDisable).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clOperate).visibility = View.GONE
            findViewById<TextView>(R.id.tvDone).visibility = View.VISIBLE
            (fragments[findViewById<ScrollViewPager>(R.id.viewPager).currentItem] as ApproveFragment).changeSelectMode(true)
        }
        findViewById<TextView>(R.id.tvDone).click {
            (fragments[findViewById<ScrollViewPager>(R.id.viewPager).currentItem] as ApproveFragment).changeSelectMode(false)
            doneApprove()
        }

        findViewById<DrawableCenterTextView>(R.id.tvPass).click {
            (fragments[findViewById<ScrollViewPager>(R.id.viewPager).currentItem] as ApproveFragment).doApprove(1)
        }
        findViewById<DrawableCenterTextView>(R.id.tvDeny).click {
            (fragments[findViewById<ScrollViewPager>(R.id.viewPager).currentItem] as ApproveFragment).doApprove(2)
        }

    }

    fun doneApprove() {
        // Reverses each view and flag change made by the ivCheck handler.
        findViewById<ScrollViewPager>(R.id.viewPager).canScroll = true
        findViewById<View>(R.id.tabDisable).visibility = View.GONE
        isOff = false
        findViewById<LinearLayout>(R.id.bottom_layout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.clOperate).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvDone).visibility = View.GONE

    }

}
