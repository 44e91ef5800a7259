/*
 * Shows a centered custom toast built from toast_layout, with an icon chosen by kind, plus the
 * dp-to-pixel helpers that compute its vertical offset.
 */
package com.ixvalor.iotdata_ms.ui.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.utils.Utils
import com.dovar.dtoast.DToast

object T {

    fun show(c: Context, text: String, kind: Int) {
        val view = View.inflate(Utils.getApp(), R.layout.toast_layout, null)
        val icon = view.findViewById<ImageView>(com.vivo.push.R.id.icon)
        // Kinds 1, 2 and 3 each pick one of three icons, and any other value keeps the layout's
        // own icon.
        when (kind) {
            1 -> icon.setImageResource(R.drawable.ic_check_white_24dp)
            2 -> icon.setImageResource(R.drawable.ic_info_outline_white_24dp)
            3 -> icon.setImageResource(R.drawable.ic_clear_white_24dp)
        }
        DToast.make(c)
            .setGravity(Gravity.CENTER, 0, dp2px(c, 200f))
            .setView(view)
            .setText(R.id.text, text)
            .show()
    }

    fun dp2px(c: Context, dpValue: Float): Int {
        val scale = getScreenDensity(c)
        // Adding 0.5 before truncating rounds to the nearest pixel, so 15 dp at density 1.5 gives
        // 23; a null context yields density 0 and a result of 0.
        return if (scale != 0f) (dpValue * scale + 0.5f).toInt() else 0
    }
    fun getScreenDensity(context: Context?) =
        context?.resources?.displayMetrics?.density
            ?: 0f
}
