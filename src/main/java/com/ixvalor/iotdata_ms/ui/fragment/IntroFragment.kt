/*
 * Shows a tabbed pager of intro video lists, with one page for each tag fetched from HwsjApi plus
 * a leading "全部" tab with id 0. lazyLoad fetches the tags, and on success handleTags builds a new
 * adapter, binds the tabs to the pager and gives each tab a checkable custom view. The isRelateMe
 * toggle reaches each page through its "index" argument, so flipping it reloads the tags and
 * rebuilds the adapter. The publish button opens UploadActivity in add mode and is visible only
 * when CommonUtils.hasOperatePermission accepts its code.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.ui.activity.UploadActivity
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.ixvalor.iotdata_ms.utils.click
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_intro.*

class IntroFragment : LateInitFragment() {

    private var adapter: IntroPagerAdapter? = null
    var isRelateMe = false
    private var tabListener: TabLayout.OnTabSelectedListener? = null

    // isRelateMe is fixed when the adapter is built, so a toggle takes effect only through the new
    // adapter that handleTags creates.
    class IntroPagerAdapter(fm: FragmentManager, private var list: ArrayList<IdName>?,private val isRelateMe:Boolean) :
            FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            var bundle = Bundle()
            bundle.putInt("tags", list!![position].id)
            // Each page gets its tag id, plus "3" when isRelateMe is set and "1" otherwise.
            bundle.putString("index", if(isRelateMe) "3" else "1")
            return IntroVideoListFragment().apply {
                arguments = bundle
            }
        }

        override fun getCount(): Int {
            // A null list yields zero pages; getItem and getPageTitle assume the list is non-null
            // and the position is valid.
            return if (list != null) list!!.size else 0
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return list!![position].name
        }

        fun setList(list: ArrayList<IdName>?) {
            this.list = list
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_intro
    }

    override fun getBundle(bundle: Bundle?) {

    }

    override fun initViews(rootView: View) {
        tvSwitch.setOnClickListener {
            // Flips the flag, mirrors it on the switch view, then refetches the tags so the pages
            // pick up the new value.
            isRelateMe = !isRelateMe
            (it as CheckedTextView).isChecked = isRelateMe
            lazyLoad()
        }
        btnPublish.setBackgroundResource(R.mipmap.fabu)


        btnPublish.visibility = if(CommonUtils.hasOperatePermission("F0003"))View.VISIBLE else View.GONE

        btnPublish.click {

            val bundle=Bundle()
            bundle.putBoolean("isAdd", true)
            IntentUtils.skipActivity(requireActivity(), UploadActivity::class.java,bundle)
        }
    }

    override fun lazyLoad() {
        getIntroTags()
    }

    /***
     * 处理tab显示
     */


    fun handleTags(tag: List<IdName>) {
        val list: ArrayList<IdName> = ArrayList(tag)
        // Prepending keeps tab index i aligned with list[i]; for example, tags [A, B] become [全部,
        // A, B], giving three tabs.
        list.add(0, IdName(0, "全部"))
        adapter = IntroPagerAdapter(childFragmentManager, list,isRelateMe)

        viewPager.adapter = adapter
        viewPager.offscreenPageLimit = 5

        tab.setupWithViewPager(viewPager)

        // setupWithViewPager has already created one tab per page, so each tab gets a custom view
        // titled from list[i]. The first tab starts checked because the pager opens at page 0.
        for (i in 0 until tab.tabCount) {
            val tabAt = tab.getTabAt(i)!!
            val ll = LayoutInflater.from(mContext).inflate(R.layout.layout_tag_tab, null)

            tabAt.customView = ll
            (ll.findViewById<View>(com.ixvalor.iotdata_durex.R.id.tvTitle) as CheckedTextView).apply {
                text = list[i].name
                if (i == 0) {
                    isChecked=true
                }
            }
        }
        // Removes the earlier listener so that repeated calls, one per toggle, do not stack
        // listeners on the same TabLayout.
        tabListener?.let { tab.removeOnTabSelectedListener(it) }
        tabListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            // Keeps the custom title's checked state in step with tab selection.
            override fun onTabUnselected(tabItem: TabLayout.Tab?) {
                if (tabItem?.customView != null) {
                    tabItem.customView!!.findViewById<CheckedTextView>(com.ixvalor.iotdata_durex.R.id.tvTitle)!!.isChecked = false
                }
            }

            override fun onTabSelected(tabItem: TabLayout.Tab?) {
                if (tabItem?.customView != null) {
                    tabItem.customView!!.findViewById<CheckedTextView>(com.ixvalor.iotdata_durex.R.id.tvTitle)!!.isChecked = true
                }
            }
        }
        tab.addOnTabSelectedListener(tabListener!!)
    }


    private fun getIntroTags() {
        HwsjApi.getTags(object : RequestCallBack<List<IdName>>() {
            override fun onSuccess(entity: List<IdName>?, message: String) {
                // A null result leaves the current tabs as they are, and errors are ignored.
                entity?.let {
                    handleTags(ArrayList(it))
                }
            }

            override fun onError(exception: Throwable) {
            }

        })
    }
}
