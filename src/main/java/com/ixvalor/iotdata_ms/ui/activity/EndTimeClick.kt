/*
 * Click handler that opens a fresh date-only picker, showing year, month and day with the time
 * columns hidden, preset to today, and hands the chosen date to EndTimeSelect.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.bigkoo.pickerview.builder.TimePickerBuilder
import java.util.Calendar

internal class EndTimeClick(private val activity: MaterialUploadActivity) :
    (View) -> Unit {
    override fun invoke(it: View) {
        //时间选择器
        val endPicker = TimePickerBuilder(activity, EndTimeSelect(activity))
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年", "月", "日", "时", "分", "秒")
            .build()
        endPicker.setDate(Calendar.getInstance())
        endPicker.show()
    } 
}
