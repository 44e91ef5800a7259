/*
 * Copies the thin-face seek bar's progress into LiveActivity.beautyThinFace as it changes; touch
 * start and stop do nothing.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.widget.SeekBar

class BeautyThinFaceSeekListener internal constructor(private val activity: LiveActivity) :
    SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // fromUser is ignored, so progress set from code also updates the field.
        activity.beautyThinFace = progress
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
