/*
 * A part-shadow sort popup built from popup_sort_shop, where the cancel view and the done view
 * both just dismiss it, passing no result out.
 */
package com.ixvalor.iotdata_ms.ui.widget

import android.content.Context
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.impl.PartShadowPopupView

class SortPopupView(c: Context) : PartShadowPopupView(c) {
    override fun getImplLayoutId(): Int {
        return R.layout.popup_sort_shop
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.sort_cancel).click {
           dismiss()
        }
        findViewById<TextView>(R.id.sort_done).click {
            dismiss()
        }
    }
}
