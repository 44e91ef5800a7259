// Stand-in for Pager2Banner 1.x (com.to.aboomy.pager2banner), which no registry serves:
// a row of dots, one per page; the current page's dot is drawn in the selected colour and
// stretched by the ratio into a pill.
package com.to.aboomy.pager2banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class IndicatorView extends View implements Indicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float radius;
    private final float spacing;
    private float ratio = 1f;
    private int color = Color.LTGRAY;
    private int selectedColor = Color.WHITE;
    private int count;
    private int current;

    public IndicatorView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 6 * density;
    }

    /** Width of the current page's dot as a multiple of the others'. */
    public IndicatorView setIndicatorRatio(float ratio) {
        this.ratio = Math.max(1f, ratio);
        requestLayout();
        return this;
    }

    public IndicatorView setIndicatorColor(int color) {
        this.color = color;
        invalidate();
        return this;
    }

    public IndicatorView setIndicatorSelectorColor(int color) {
        this.selectedColor = color;
        invalidate();
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void initIndicatorCount(int pagerCount) {
        count = pagerCount;
        current = Math.min(current, Math.max(0, count - 1));
        setVisibility(count > 1 ? VISIBLE : GONE);
        requestLayout();
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = count == 0 ? 0 : (count - 1) * (2 * radius + spacing) + 2 * radius * ratio;
        setMeasuredDimension((int) Math.ceil(width), (int) Math.ceil(2 * radius));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = 0;
        for (int i = 0; i < count; i++) {
            float width = i == current ? 2 * radius * ratio : 2 * radius;
            paint.setColor(i == current ? selectedColor : color);
            rect.set(left, 0, left + width, 2 * radius);
            canvas.drawRoundRect(rect, radius, radius, paint);
            left += width + spacing;
        }
    }
}
