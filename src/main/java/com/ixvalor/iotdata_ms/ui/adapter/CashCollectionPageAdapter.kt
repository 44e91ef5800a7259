/*
 * Pager with exactly two pages. Position 0 builds a StoreGoodsFragment with argument 2, titled
 * 选择商品. Any other position builds the scan-code cashier fragment. Since getCount returns 2,
 * getItem and getPageTitle only receive 0 or 1.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.ixvalor.iotdata_ms.ui.fragment.CashcollectionScanCodeFragment
import com.ixvalor.iotdata_ms.ui.fragment.StoreGoodsFragment

class CashCollectionPageAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        return if (position == 0) {
            StoreGoodsFragment.getInstance(2)
        } else {
            CashcollectionScanCodeFragment.getInstance()
        }

    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (position == 0) "选择商品" else "扫码收银"
    }

    override fun getCount(): Int {
        return 2
    }
}
