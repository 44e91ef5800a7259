package com.ixvalor.iotdata_ms.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * One direction of a grid's lines: a vertical and a horizontal instance together draw the grid.
 */
public class GridItemWithDivideDecoration extends DividerItemDecoration {
    public GridItemWithDivideDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
