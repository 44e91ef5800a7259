/*
 * Opens a MaterialTagPopup over the activity's full tag list and current selection, and on
 * confirmation copies the chosen tags into mSelectTagList before dismissing the popup. The
 * selection is then turned into two comma-joined strings. The ids go into activity.tags, which
 * UploadClick splits back into integers, and the names go into the tvMaterialTag label.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.dialog.MaterialTagPopup
import com.lxj.xpopup.XPopup

internal class TagPopupClick(private val activity: MaterialUploadActivity) : (View) -> Unit {
    override fun invoke(it: View) {
        XPopup.Builder(activity).asCustom(
            MaterialTagPopup(
                activity,
                activity.mTagList,
                activity.mSelectTagList
            )
        ).apply {
            // The cast relies on asCustom returning the same popup instance it was given, so the
            // listener set here belongs to the popup that is shown.
            val materialTagPopup: MaterialTagPopup = this as MaterialTagPopup
            materialTagPopup.confirmListener = { list ->
                activity.mSelectTagList.clear()
                activity.mSelectTagList.addAll(list)
                // An empty confirmed list clears tags and the label.
                if (activity.mSelectTagList.isNotEmpty()) {
                    // Ids are joined without spaces, for example tags 3 and 7 give "3,7", which is
                    // the form UploadClick splits on commas.
                    activity.tags =
                        activity.mSelectTagList.joinToString(",") { v -> v.id.toString() }
                    val name = activity.mSelectTagList.joinToString(",") { v -> v.name.toString() }
                    activity.findViewById<TextView>(R.id.tvMaterialTag)
                        .text = name
                    // The label is switched to black once at least one tag is chosen.
                    activity.findViewById<TextView>(R.id.tvMaterialTag)
                        .setTextColor(activity.resources.getColor(R.color.black))
                } else {
                    activity.tags = ""
                    activity.findViewById<TextView>(R.id.tvMaterialTag)
                        .text = ""
                }
                materialTagPopup.dismiss()
            }
            materialTagPopup.show()
        }
    }
}
