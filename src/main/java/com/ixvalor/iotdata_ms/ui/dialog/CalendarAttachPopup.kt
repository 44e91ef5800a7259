/*
 * Builds a dropdown attached to an anchor view, with one text row per IdName. The row at
 * checkIndex gets the accent color and the rest are black. Clicking a row passes its position in
 * list to confirmListener and dismisses the dropdown; a checkIndex outside the list highlights
 * nothing.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.core.AttachPopupView
import kotlinx.android.synthetic.main.resolution_popup.view.*

/**
 * 日期选择
 */
class CalendarAttachPopup(
    val c: Context,
    val list: List<IdName>,
    private val checkIndex: Int
    ): AttachPopupView(c) {
    override fun getImplLayoutId(): Int {
        return R.layout.resolution_popup
    }

    var confirmListener: ((Int) -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        list.forEachIndexed { index, idName ->
            LayoutInflater.from(c).inflate(R.layout.calendar_popup, llList, false).run {
                this as TextView
                text = idName.name
                if (checkIndex == index) {
                    setTextColor(resources.getColor(R.color.colorAccent))
                }else{
                    setTextColor(resources.getColor(R.color.black))
                }
                click {
                    confirmListener?.invoke(index)
                    dismiss()
                }
                // Qualified because inside run the receiver is the inflated row, so a bare llList
                // would resolve against the row instead of the popup's container.
                this@CalendarAttachPopup.llList.addView(this)
            }
        }
    }

}
