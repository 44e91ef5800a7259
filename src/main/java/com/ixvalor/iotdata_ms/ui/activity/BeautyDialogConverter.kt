/*
 * Fills the beauty dialog's view. Each of four seek bars starts at the matching beauty value kept
 * on LiveActivity and gets its own listener that holds that activity. The default button gets a
 * listener holding the activity and all four bars. The activity is the shared state, so reopening
 * the dialog shows whatever values it last stored.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.widget.SeekBar
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.dialog.ViewConvertListener
import com.ixvalor.iotdata_ms.ui.dialog.ViewHolder

/**
 * 美颜对话框视图转换器：初始化 4 个美颜项的滑块、监听与"默认"按钮
 */
internal class BeautyDialogConverter(val liveActivity: LiveActivity) : ViewConvertListener {
    override fun convertView(holder: ViewHolder, dialog: BaseDialog) {
        val sbWhite = holder.getView(R.id.sbWhite) as SeekBar
        // Progress is set before the listener is attached, so the new listener does not receive
        // this starting value.
        sbWhite.progress = liveActivity.beautyWhite
        sbWhite.setOnSeekBarChangeListener(BeautyWhiteSeekListener(liveActivity))
        val sbBigEye = holder.getView(R.id.sbBigEye) as SeekBar
        sbBigEye.progress = liveActivity.beautyBigEye
        sbBigEye.setOnSeekBarChangeListener(BeautyBigEyeSeekListener(liveActivity))
        val sbSmoothSkin = holder.getView(R.id.sbSmoothSkin) as SeekBar
        sbSmoothSkin.progress = liveActivity.beautyBuffing
        sbSmoothSkin.setOnSeekBarChangeListener(BeautyBuffingSeekListener(liveActivity))
        val sbThinFace = holder.getView(R.id.sbThinFace) as SeekBar
        sbThinFace.progress = liveActivity.beautyThinFace
        sbThinFace.setOnSeekBarChangeListener(BeautyThinFaceSeekListener(liveActivity))
        holder.setOnClickListener(R.id.tvDefault,
            BeautyResetClickListener(liveActivity, sbWhite, sbBigEye, sbSmoothSkin, sbThinFace))
    }
}
