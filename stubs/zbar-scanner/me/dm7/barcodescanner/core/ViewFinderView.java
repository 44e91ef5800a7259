// Stand-in for the dm77 barcode scanner's me.dm7.barcodescanner.core.ViewFinderView: a View that
// draws a square scanning frame, centred, with a border (and a laser line when enabled), over
// whatever is behind it.
package me.dm7.barcodescanner.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class ViewFinderView extends View implements IViewFinder {
    protected Paint mBorderPaint;
    protected Paint mLaserPaint;
    private Rect mFramingRect;
    private boolean mLaserEnabled = true;

    public ViewFinderView(Context context) {
        super(context);
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setColor(Color.GREEN);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(6f);
        mLaserPaint = new Paint();
        mLaserPaint.setColor(Color.RED);
    }

    @Override
    public void setLaserEnabled(boolean enabled) {
        mLaserEnabled = enabled;
        invalidate();
    }

    @Override
    public Rect getFramingRect() {
        return mFramingRect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int side = Math.min(w, h) * 5 / 8;
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        mFramingRect = new Rect(left, top, left + side, top + side);
    }

    /**
     * This stub draws only the border and a still laser line; the library's view also shades the
     * area outside the frame and makes its laser blink by redrawing on a delay.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mFramingRect == null) {
            return;
        }
        drawViewFinderBorder(canvas);
        if (mLaserEnabled) {
            float y = mFramingRect.exactCenterY();
            canvas.drawRect(mFramingRect.left + 2, y - 1, mFramingRect.right - 2, y + 2, mLaserPaint);
        }
    }

    public void drawViewFinderBorder(Canvas canvas) {
        canvas.drawRect(mFramingRect, mBorderPaint);
    }
}
