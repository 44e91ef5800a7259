/*
 * Handles a click by opening a MaterialCategoryPopup built from the activity's mCateList,
 * categoryId and categoryName. On confirm, the chosen id and name are written back into the
 * activity, shown in tvCategory in black, and the popup is dismissed.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import android.widget.TextView

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.dialog.MaterialCategoryPopup
import com.lxj.xpopup.XPopup

internal class MaterialCategoryClickListener(private val activity: MaterialUploadActivity) : (View) -> Unit {

    override fun invoke(it: View) {
        val xpopupView =
                XPopup.Builder(activity)
                        .asCustom(MaterialCategoryPopup(activity, activity.mCateList, activity.categoryId, activity.categoryName)) as MaterialCategoryPopup
        // The activity fields are set before tvCategory, so the view shows the stored name.
        xpopupView.confirmListener = { id, name ->
            activity.categoryId = id
            activity.categoryName = name
            (activity.findViewById(R.id.tvCategory) as TextView).text = activity.categoryName
            activity.findViewById<TextView>(R.id.tvCategory).setTextColor(activity.resources.getColor(R.color.black))
            xpopupView.dismiss()
        }
        xpopupView.show()
    }

}
