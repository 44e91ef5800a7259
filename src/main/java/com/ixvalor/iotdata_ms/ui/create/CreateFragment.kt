/*
 * Builds the create screen, where three entries open other screens and a tab strip over a
 * ViewPager shows one content page per platform entry. handleTags builds the entry list and passes
 * it to HotPagerAdapter. It then links the TabLayout to the pager and replaces each tab with a
 * custom layout whose CheckedTextView follows selection through a listener.
 */
package com.ixvalor.iotdata_ms.ui.create

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.ui.activity.OneFragmentActivity
import com.ixvalor.iotdata_ms.ui.fragment.LateInitFragment
import com.ixvalor.iotdata_ms.utils.click
import com.google.android.material.tabs.TabLayout

class CreateFragment : LateInitFragment() {

    private var adapter: HotPagerAdapter? = null
    /**
     * Views are looked up through requireView() each time, so this must run only after the
     * fragment's view exists.
     */
    override fun initViews(rootView: View) {

        handleTags()
        click(requireView().findViewById<TextView>(R.id.tvTemplet)) {
          TemplateActivity.start(mContext)
        }
        click(requireView().findViewById<TextView>(R.id.tvMaterial)) {
            OneFragmentActivity.start(mContext, 5)
        }
        click(requireView().findViewById<TextView>(R.id.tvScript)){
            ScriptCreateActivity.start(mContext)
        }
    }


    fun handleTags(){
        val list = ArrayList<IdName>()
        // Ids do not follow list order: position 2 holds id 3 and position 3 holds id 2, and the
        // id, not the position, decides the page type.
        list.add(IdName(0, "抖音"))
        list.add(IdName(1, "知乎"))
        list.add(IdName(3, "微博"))
        list.add(IdName(2, "公众号"))
        adapter = HotPagerAdapter(childFragmentManager, list)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        // A limit equal to the page count, here 4, keeps every page's fragment created and
        // retained.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = list.size
        requireView().findViewById<TabLayout>(R.id.tab)


            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))

        // setupWithViewPager has already made one tab per page from getPageTitle, and each tab now
        // gets a layout_tag_tab view with the same name.
        requireView().findViewById<TabLayout>(R.id.tab).let { t ->
            for (i in 0 until t.tabCount) {
                val tab = requireView().findViewById<TabLayout>(R.id.tab).getTabAt(i)!!
                val inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_tag_tab, null)
//调用自定义TabItem布局
                tab.customView = inflate
//自定义TabItem布局各个控件：比如下面这个textview
                val itemNameTv = inflate.findViewById<CheckedTextView>(R.id.tvTitle)
                itemNameTv.text = list[i].name
                // The listener is added only after setup has selected the first tab, so it never
                // sees that selection and tab 0 is checked by hand here.
                if (i == 0) itemNameTv.isChecked = true
            }
        }


       requireView().findViewById<TabLayout>(R.id.tab).addOnTabSelectedListener(object:TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.let { view ->
                    val checkedTv = view.findViewById<CheckedTextView>(R.id.tvTitle)
                    checkedTv.isChecked = true
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let { view ->
                    val checkedTv = view.findViewById<CheckedTextView>(R.id.tvTitle)
                    checkedTv.isChecked = false
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
    }

    class HotPagerAdapter(fm: FragmentManager, private var list:ArrayList<IdName>?) :
        FragmentStatePagerAdapter(fm) {
        /**
         * Position 0 has id 0 and gets a DouyinHotFragment. Position 2 has id 3 and gets a
         * HotContentFragment whose arguments hold type 3.
         */
        override fun getItem(position: Int): Fragment {
            val bundle = Bundle()
            bundle.putInt("type", list!![position].id)
            val hotFragment =
                if (list!![position].id == 0) DouyinHotFragment() else HotContentFragment()
            hotFragment.arguments = bundle
            return hotFragment

        }

        override fun getCount() = list?.size ?: 0

        override fun getPageTitle(position: Int): CharSequence {
            return list!![position].name
        }

        fun setList(list: ArrayList<IdName>?) {
            this.list = list
        }
    }

    override fun getBundle(bundle: Bundle?) {

    }

    /**
     * The layout must provide tvTemplet, tvMaterial, tvScript, viewPager and tab, because these
     * ids are looked up through requireView().
     */
    override fun getLayoutRes(): Int = R.layout.fragment_create

    override fun lazyLoad() {
    }
}
