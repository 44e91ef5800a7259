/*
 * Picker callback that formats the chosen date as yyyy-MM-dd, keeps it in the activity's endTime
 * and shows it in tvEndTime; UploadClick later appends a midnight time to it.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.utils.CommonUtils
import java.util.Date

internal class EndTimeSelect(private val activity: MaterialUploadActivity) :
    OnTimeSelectListener {
    override fun onTimeSelect(date: Date?, v: View?) {
        activity.endTime = CommonUtils.formatDate(date, "yyyy-MM-dd")
        activity.findViewById<TextView>(R.id.tvEndTime).text = activity.endTime
    }
}
