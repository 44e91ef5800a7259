/*
 * Shows a tab bar whose tabs exist only for the Constants permission flags that are set, each tab
 * tagged 11, 22 or 33, and swaps child fragments in childContainer by that tag. Selecting a tab
 * passes its tag to switchContent, which adds the lazily created child on its first visit and
 * afterwards hides all added children and shows the chosen one through showFragment. The isAdd
 * flags record which children have been added, so each child is added only once.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.ui.activity.SearchActivity
import com.ixvalor.iotdata_ms.ui.activity.SearchMaterialActivity
import com.ixvalor.iotdata_ms.utils.ALog
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_brand.*

class BrandFragment : LateInitFragment() {

    private val introFragment by lazy { IntroFragment() }

    private val liveFragment by lazy { LiveFragment() }

    private val materialFragment by lazy { MaterialFragment() }

    // Each flag turns true when its child is added and is never reset, so it tells showFragment
    // which children can be hidden.
    var isAddLive = false
    var isAddMaterial = false
    var isAddIntro = false

    var isEmpty = true

    override fun lazyLoad() {

    }

    override fun getLayoutRes() = R.layout.fragment_brand

    override fun initViews(rootView: View) {

        //成品中心
        if (Constants.canUpload) {
            isEmpty = false
            tab.addTab(tab.newTab().setText("成品中心").setTag(11))
        }
        if (Constants.canLive) {
            isEmpty = false
            tab.addTab(tab.newTab().setText("直播").setTag(22))
        }
        if (Constants.canUploadMaterial) {
            isEmpty = false
            tab.addTab(tab.newTab().setText("素材中心").setTag(33))
        }

        tab.addOnTabSelectedListener(object :
            TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {

            override fun onTabSelected(tabItem: TabLayout.Tab) {
                switchContent(tabItem.tag as Int)
            }

            override fun onTabReselected(tabItem: TabLayout.Tab?) {
            }


            override fun onTabUnselected(tabItem: TabLayout.Tab) {
                tabItem.customView = null
            }

        })

        ivSearch.setOnClickListener {
            // The search screen is chosen by the selected tab's tag, as the content is.
            val index = when (tab.getTabAt(tab.selectedTabPosition)?.tag ?: return@setOnClickListener) { 22 -> 1; 33 -> 2; else -> 0 }
            if (index == 2) {
                SearchMaterialActivity.start(mContext, index)
            } else {
                SearchActivity.start(mContext, index)
            }
        }

        if (isEmpty) {
            statusView.showEmpty("暂无权限，请联系管理员在后台配置")
        } else {
            // Index 0 is the first permitted tab, e.g. tag 22 when only canLive is set, and its
            // content is loaded directly here rather than through the listener.
            tab.getTabAt(0)!!.select()
            switchContent(tab.getTabAt(0)!!.tag as Int)
        }

        // The first child of the TabLayout is treated as the strip that holds the tab views, so
        // dividers with 10dp padding appear between tabs.
        val linearLayout = tab.getChildAt(0) as LinearLayout
        linearLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        linearLayout.dividerDrawable =
            ContextCompat.getDrawable(mContext!!, R.drawable.divide_vertical_gray_1);
        linearLayout.dividerPadding = CommonUtils.dp2px(10f)
    }

    // Tag 22 picks the live child, 33 the material child, and 11 or any other value the intro
    // child; a child not yet added is added and flagged, otherwise showFragment brings it into
    // view.
    private fun switchContent(pos: Int) {
        // 拿到本Fragment的子FragmentManager
        val fm = childFragmentManager
        // 开启事务
        val ft = fm.beginTransaction()

        if (pos == 22) {
            tvSearch.hint = "搜索标题/作者/门店/话题"
            if (isAddLive) {
                showFragment(ft, 1)
            } else {
                isAddLive = true
                ft.add(R.id.childContainer, liveFragment)
            }
        } else if (pos == 33) {
            tvSearch.hint = "搜索素材标题名称"
            if (isAddMaterial) {
                showFragment(ft, 2)
            } else {
                isAddMaterial = true
                ft.add(R.id.childContainer, materialFragment)
            }
        } else {
            tvSearch.hint = "搜索标题/作者/门店/话题"
            if (isAddIntro) {
                showFragment(ft, 0)
            } else {
                ALog.e("创建首页")
                isAddIntro = true
                ft.add(R.id.childContainer, introFragment)
            }
        }
        // Commits even after the host state has been saved, in which case this change can be lost
        // on restore.
        ft.commitAllowingStateLoss()
    }

    // Takes its own index (0 intro, 1 live, 2 material), not a tab tag; only children already
    // added are hidden before the chosen one is shown.
    fun showFragment(t: FragmentTransaction, index: Int) {
        if (isAddIntro) {
            t.hide(introFragment)
        }
        if (isAddLive) {
            t.hide(liveFragment)
        }
        if (isAddMaterial) {
            t.hide(materialFragment)
        }
        when (index) {
            1 -> {
                t.show(liveFragment)
            }
            2 -> {
                t.show(materialFragment)
            }
            else -> {
                t.show(introFragment)
            }
        }
    }

    override fun getBundle(bundle: Bundle?) {

    }

    companion object {
        /**
         * Copies every entry of intentBundle into a fresh Bundle that becomes the arguments.
         */
        fun init(intentBundle: Bundle): BrandFragment {
            val fragment = BrandFragment()
            val bundle = Bundle()
            bundle.putAll(intentBundle)
            fragment.arguments = bundle
            return fragment
        }
    }
}
