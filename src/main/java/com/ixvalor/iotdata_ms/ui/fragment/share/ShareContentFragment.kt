/*
 * Share card whose layout comes from the "pos" argument. It reuses all of ShareBaseFragment's
 * filling and code logic.
 */
package com.ixvalor.iotdata_ms.ui.fragment.share

import android.os.Bundle

import com.ixvalor.iotdata_ms.R

class ShareContentFragment : ShareBaseFragment() {

    companion object {
        @JvmStatic
        fun init(intentBundle: Bundle) = ShareContentFragment().apply {
            // Copies the caller's bundle into a new one, so later changes to intentBundle don't
            // reach the arguments.
            arguments = Bundle().also { bundle ->
                bundle.putAll(intentBundle)
            }
        }
    }

    override val contentViewLayout: Int
        get() = when (arguments?.getInt("pos", 1)) {
            2 -> R.layout.fragment_share_pic1
            3 -> R.layout.fragment_share_pic2
            4 -> R.layout.fragment_share_pic3
            5 -> R.layout.fragment_share_pic4
            6 -> R.layout.fragment_share_pic5
            7 -> R.layout.fragment_share_pic6
            8 -> R.layout.fragment_share_pic7
            9 -> R.layout.fragment_share_pic8
            10 -> R.layout.fragment_share_pic9
            else -> R.layout.fragment_share_pic10
        }

}
