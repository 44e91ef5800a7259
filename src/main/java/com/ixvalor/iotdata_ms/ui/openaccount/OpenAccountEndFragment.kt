/*
 * Closing screen of the flow. Its button finishes the host by casting it to OpenAccountActivity,
 * so it must be shown inside that activity.
 */
package com.ixvalor.iotdata_ms.ui.openaccount

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.fragment.LateInitFragment
import com.ixvalor.iotdata_ms.utils.click

class OpenAccountEndFragment : LateInitFragment() {
    override fun getLayoutRes(): Int = R.layout.fragment_open_account_end

    override fun initViews(rootView: View) {
        requireView().findViewById<Button>(R.id.btnSubmit).click {
            (activity as OpenAccountActivity).finish()
        }
    }

    /**
     * Nothing is loaded lazily, because the screen shows no data.
     */
    override fun lazyLoad() {

    }

    override fun getBundle(bundle: Bundle?) {}
}
