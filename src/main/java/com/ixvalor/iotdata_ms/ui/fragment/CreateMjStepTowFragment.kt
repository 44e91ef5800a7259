/*
 * Second step of the creation form: it only supplies its layout, with no view setup, arguments or
 * loading.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.os.Bundle
import android.view.View
import com.ixvalor.iotdata_ms.R

class CreateMjStepTowFragment:LateInitFragment() {
    override fun getLayoutRes() = R.layout.fragment_create_mjactivity_steptow

    override fun initViews(rootView: View) {

    }

    override fun getBundle(bundle: Bundle?) {

    }

    override fun lazyLoad() {


    }
}
