/*
 * Serves a fixed list of fragments to a pager, taking the titles and page count from the IdName
 * list.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ixvalor.iotdata_ms.pojo.IdName

class TabAdapter(fm: FragmentManager, private var list:ArrayList<IdName>, private val fragments: ArrayList<Fragment>):FragmentPagerAdapter(fm){
    override fun getItem(position: Int): Fragment {
        return  fragments[position]
    }
    /**
     * The count follows list, not fragments, so fragments needs at least list.size entries or
     * getItem fails.
     */
    override fun getCount(): Int {
        return list.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return list[position].name
    }

    fun setList(list:ArrayList<IdName>){
        this.list = list
    }

}
