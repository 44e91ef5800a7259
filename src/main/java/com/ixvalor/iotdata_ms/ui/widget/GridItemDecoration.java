package com.ixvalor.iotdata_ms.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * Lines between the items of a list, in the given orientation, drawn with setDrawable's drawable.
 */
public class GridItemDecoration extends DividerItemDecoration {
    public GridItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
