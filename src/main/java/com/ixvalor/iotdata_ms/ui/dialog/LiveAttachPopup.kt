/*
 * Builds an attached popup that lists each video resolution's clarity as a text row. The row at
 * checkIndex is shown in the accent color and the others in black. Tapping a row passes its list
 * index to confirmListener, then dismisses the popup.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.LiveInfo
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.core.AttachPopupView

class LiveAttachPopup(val c: Context, val list: List<LiveInfo.VideoResolution>, val checkIndex: Int) : AttachPopupView(c) {
    var confirmListener: ((Int) -> Unit)? = null

    override fun getImplLayoutId(): Int = R.layout.resolution_popup

    override fun onCreate() {
        super.onCreate()
        // Rows are added in list order, so the index sent back is the item's position in list. A
        // checkIndex outside the list's range highlights no row.
        list.forEachIndexed { index, item ->
            val tv = LayoutInflater.from(c).inflate(R.layout.resolution_item, findViewById<LinearLayout>(R.id.llList), false) as TextView
            tv.text = item.clarity
            if (checkIndex == index) {
                tv.setTextColor(resources.getColor(R.color.colorAccent))
            } else {
                tv.setTextColor(resources.getColor(R.color.black))
            }
            tv.click {
                confirmListener?.invoke(index)
                dismiss()
            }
            findViewById<LinearLayout>(R.id.llList).addView(tv)
        }
    }
}
