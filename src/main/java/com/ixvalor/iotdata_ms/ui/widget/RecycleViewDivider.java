/*
 * An item decoration for a LinearLayoutManager list. getItemOffsets leaves a gap after each item:
 * below it in a vertical list, or to its right in a horizontal one. onDraw then paints the
 * drawable into that gap for every child that is currently laid out. Both use size(), so the
 * reserved gap and the drawn divider always have the same thickness.
 */
package com.ixvalor.iotdata_ms.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a drawable between the items of a linear list, as tall (vertical lists) or as wide
 * (horizontal lists) as the drawable's intrinsic size.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final Drawable divider;

    public RecycleViewDivider(Context context, int orientation, int drawableId) {
        this.orientation = orientation;
        this.divider = ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * The thickness along the list's axis is the drawable's intrinsic height or width, raised to
     * at least 1 pixel because drawables such as plain colours report -1. It is 0 when the
     * drawable could not be loaded, so no gap is reserved.
     */
    private int size() {
        if (divider == null) return 0;
        int size = orientation == LinearLayoutManager.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        return Math.max(size, 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) return;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider starts at the child's bottom edge, so it fills exactly the gap left
                // by getItemOffsets. It spans the list's width inside its padding.
                int top = child.getBottom();
                divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size());
            } else {
                int left = child.getRight();
                divider.setBounds(left, parent.getPaddingTop(), left + size(), parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }
}
