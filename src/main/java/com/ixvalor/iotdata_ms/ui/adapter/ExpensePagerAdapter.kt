/*
 * Supplies a fixed five-page pager. Each page's fragment comes from ExpenseFragmentFactory by
 * position, with the same id, phone and unionid. Titles are read by position from the
 * expense_tab_label string array, so the array needs at least five entries. FragmentPagerAdapter
 * calls getItem only when a page's fragment does not exist yet.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.fragment.ExpenseFragmentFactory
import com.ixvalor.iotdata_ms.utils.stringArray

class ExpensePagerAdapter(private val context: Context, fm: FragmentManager,
                          private val id: Int,
                          private val phone: String,
                          private val unionid: String): FragmentPagerAdapter(fm){
    override fun getItem(position: Int): Fragment {
        return ExpenseFragmentFactory.getFragment(position, id, phone, unionid)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return context.stringArray(R.array.expense_tab_label)[position]
    }

    override fun getCount(): Int {
        // The count must match the pages the factory can build and the number of title entries.
        return 5
    }

}
