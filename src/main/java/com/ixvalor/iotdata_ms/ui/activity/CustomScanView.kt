/*
 * Draws the scanner viewfinder border as four L-shaped corner marks in the accent colour, each arm
 * reaching 30 pixels inward along the edges of the framing rectangle.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.utils.color
import me.dm7.barcodescanner.core.ViewFinderView

class CustomScanView(c: Context): ViewFinderView(c) {
    override fun drawViewFinderBorder(canvas: Canvas) {
        val frame = framingRect
        mBorderPaint.color = color(R.color.colorAccent)
        // One Path is reused: each moveTo starts a new contour without clearing the earlier ones,
        // so every drawPath redraws the previous corners as well and leaves the same picture.
        val p = Path()
        // With left 100 and top 200, the stroke runs from (100,230) up to (100,200), then across
        // to (130,200).
        p.moveTo(frame.left.toFloat(), (frame.top+30).toFloat())
        p.lineTo(frame.left.toFloat(), frame.top.toFloat())
        p.lineTo((frame.left+30).toFloat(), frame.top.toFloat())
        canvas.drawPath(p, mBorderPaint)

        p.moveTo(frame.right.toFloat(), (frame.top+30).toFloat())
        p.lineTo(frame.right.toFloat(), frame.top.toFloat())
        p.lineTo((frame.right-30).toFloat(), frame.top.toFloat())
        canvas.drawPath(p, mBorderPaint)

        p.moveTo(frame.right.toFloat(), (frame.bottom-30).toFloat())
        p.lineTo(frame.right.toFloat(), frame.bottom.toFloat())
        p.lineTo((frame.right-30).toFloat(), frame.bottom.toFloat())
        canvas.drawPath(p, mBorderPaint)

        p.moveTo(frame.left.toFloat(), (frame.bottom-30).toFloat())
        p.lineTo(frame.left.toFloat(), frame.bottom.toFloat())
        p.lineTo((frame.left+30).toFloat(), frame.bottom.toFloat())
        canvas.drawPath(p, mBorderPaint)
    }
}
