/*
 * Click handler that opens a date-only picker, with the year, month and day columns shown and the
 * time columns hidden, whose choice goes to StartTimeSelect.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.bigkoo.pickerview.builder.TimePickerBuilder
import java.util.Calendar

internal class StartTimeClick(private val activity: MaterialUploadActivity) :
    (View) -> Unit {
    override fun invoke(it: View) {
        //时间选择器
        val startPicker = TimePickerBuilder(activity, StartTimeSelect(activity))
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年", "月", "日", "时", "分", "秒")
            .build()
        // A new picker is built on each click, so it always opens on today rather than on the
        // start date picked before.
        startPicker.setDate(Calendar.getInstance())
        startPicker.show()
    }
}
