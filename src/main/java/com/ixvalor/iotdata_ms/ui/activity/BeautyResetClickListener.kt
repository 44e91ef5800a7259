/*
 * Restores four beauty settings to fixed defaults: each LiveActivity field is set first, and then
 * its seek bar is moved to match that field.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import android.widget.SeekBar

class BeautyResetClickListener internal constructor(
    private val activity: LiveActivity,
    private val sbWhite: SeekBar,
    private val sbBigEye: SeekBar,
    private val sbSmoothSkin: SeekBar,
    private val sbThinFace: SeekBar
) : View.OnClickListener {
    override fun onClick(v: View) {
        // The defaults are white 70, big eye 30, smoothing 40 and thin face 40. A bar whose max is
        // lower than its default clamps the progress it shows, while the field keeps the full
        // value.
        activity.beautyWhite = 70
        sbWhite.progress = activity.beautyWhite
        activity.beautyBigEye = 30
        sbBigEye.progress = activity.beautyBigEye
        activity.beautyBuffing = 40
        sbSmoothSkin.progress = activity.beautyBuffing
        activity.beautyThinFace = 40
        sbThinFace.progress = activity.beautyThinFace
    }
}
