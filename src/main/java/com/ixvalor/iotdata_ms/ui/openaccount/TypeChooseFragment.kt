/*
 * Shows two cards that each open the account-opening screen with a type code: 1 from the personal
 * card and 2 from the business card. The lazyLoad and getBundle hooks are left empty here.
 */
package com.ixvalor.iotdata_ms.ui.openaccount

import android.os.Bundle
import android.view.View

import androidx.cardview.widget.CardView

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.fragment.LateInitFragment
import com.ixvalor.iotdata_ms.utils.click

class TypeChooseFragment :LateInitFragment(){
    override fun lazyLoad() {

    }

    override fun getLayoutRes(): Int
        = R.layout.fragment_type_choose

    override fun getBundle(bundle: Bundle?) {

    }

    override fun initViews(rootView: View) {
        view!!.findViewById<CardView>(R.id.cvPerson).click {
            OpenAccountActivity.start(mContext,1)
        }
        view!!.findViewById<CardView>(R.id.cvBusiness).click {
            OpenAccountActivity.start(mContext,2)
        }
    }
}
