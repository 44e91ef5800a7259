/*
 * Supplies the four fragments of the main navigator by index 0 to 3, from BrandFragment to
 * UserCenterFragment, and returns null for any other index; each fragment is tagged with its index
 * as text.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import androidx.fragment.app.Fragment
import com.aspsine.fragmentnavigator.FragmentNavigatorAdapter
import com.ixvalor.iotdata_ms.ui.fragment.BrandFragment
import com.ixvalor.iotdata_ms.ui.fragment.ReportFragment
import com.ixvalor.iotdata_ms.ui.fragment.UserCenterFragment
import com.ixvalor.iotdata_ms.ui.fragment.WorkFragment

class MainAdapter : FragmentNavigatorAdapter {
    override fun onCreateFragment(i: Int): Fragment? {
        return when (i) {
            0 -> BrandFragment()

            1 -> WorkFragment()

            2 -> ReportFragment()

            3 -> UserCenterFragment()
            else -> null
        }
    }

    /**
     * The tag is the index as text, for example "2" for ReportFragment, so each tab gets its own
     * tag.
     */
    override fun getTag(i: Int): String {
        return i.toString()
    }

    override fun getCount(): Int {
        return 4
    }
}
