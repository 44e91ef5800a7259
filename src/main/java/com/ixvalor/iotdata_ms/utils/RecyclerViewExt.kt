/*
 * Extension helpers that give a RecyclerView a layout manager and divider decorations, each
 * returning the same RecyclerView so calls can be chained, e.g. vertical(2).gridDivider(). Divider
 * thickness comes from a plain rectangle GradientDrawable whose intrinsic size is set to size by
 * size, and DividerItemDecoration reads that intrinsic height or width as the line thickness.
 * Because divider reads the layout manager's orientation when it is called, vertical or horizontal
 * has to run first.
 */
package com.ixvalor.iotdata_ms.utils

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.ixvalor.iotdata_ms.ui.widget.GridItemDecoration
import com.ixvalor.iotdata_ms.ui.widget.GridItemWithDivideDecoration

/**
 * RecyclerView divider following the layout manager's orientation
 */
fun RecyclerView.divider(
    color: Int = Color.parseColor("#F7F7F7"),
    size: Int = 1,
    margin: Int = 0
): RecyclerView {
    // With no layout manager, or a type not matched below, the orientation passed is -1, which
    // DividerItemDecoration rejects with an IllegalArgumentException.
    val dividerItemDecoration = DividerItemDecoration(
        context,
        if (layoutManager == null) -1
        else {
            when {
                layoutManager is LinearLayoutManager -> (layoutManager as LinearLayoutManager).orientation
                layoutManager is GridLayoutManager -> (layoutManager as GridLayoutManager).orientation
                layoutManager is StaggeredGridLayoutManager -> (layoutManager as StaggeredGridLayoutManager).orientation
                else -> -1
            }
        }
    )
    // The left and right insets of margin pull the line in from both item edges; with margin 16 on
    // a 1080-pixel-wide vertical list without padding, the line spans pixels 16 to 1064.
    GradientDrawable().apply {
        setColor(color)
        shape = GradientDrawable.RECTANGLE
        setSize(size, size)
    }.also { dividerItemDecoration.setDrawable(InsetDrawable(it, margin, 0, margin, 0)) }
    addItemDecoration(dividerItemDecoration)
    return this
}
/**
 * RecyclerView Horizontal
 */
fun RecyclerView.horizonDivider(
    color: Int = Color.parseColor("#F7F7F7"),
    size: Int = 1
): RecyclerView {
    // Always passes the HORIZONTAL constant, whatever the layout manager, and the drawable gets no
    // insets.
    val dividerItemDecoration = GridItemDecoration(
        context, DividerItemDecoration.HORIZONTAL
    )
    GradientDrawable().apply {
        setColor(color)
        shape = GradientDrawable.RECTANGLE
        setSize(size, size)
    }.also { dividerItemDecoration.setDrawable(it) }
    addItemDecoration(dividerItemDecoration)
    return this
}
/**
 * RecyclerView Grid
 */
fun RecyclerView.gridDivider(
    color: Int = Color.parseColor("#acacac"),
    size: Int = 1
): RecyclerView {
    // Two separate decorations, one VERTICAL and one HORIZONTAL, each with its own drawable of the
    // same colour and size, so lines are drawn along both axes.
    val dividerItemDecoration = GridItemWithDivideDecoration(
        context, DividerItemDecoration.VERTICAL
    )
    GradientDrawable().apply {
        setColor(color)
        shape = GradientDrawable.RECTANGLE
        setSize(size, size)
    }.also { dividerItemDecoration.setDrawable(it) }
    addItemDecoration(dividerItemDecoration)

    val dividerItemDecoration_h = GridItemWithDivideDecoration(
        context, DividerItemDecoration.HORIZONTAL
    )
    GradientDrawable().apply {
        setColor(color)
        shape = GradientDrawable.RECTANGLE
        setSize(size, size)
    }.also { dividerItemDecoration_h.setDrawable(it) }
    addItemDecoration(dividerItemDecoration_h)
    return this
}
/**
 * RecyclerView Vertical
 */
fun RecyclerView.vertical(
    spanCount: Int = 0,
    isStaggered: Boolean = false
): RecyclerView {
    // Each later assignment replaces the earlier one: spanCount 0 keeps the linear manager,
    // spanCount 3 gives a three-span grid, and isStaggered true with spanCount 2 ends on a
    // two-span staggered grid.
    layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    if (spanCount != 0) layoutManager = GridLayoutManager(context, spanCount)
    if (isStaggered) layoutManager = StaggeredGridLayoutManager(
        spanCount,
        StaggeredGridLayoutManager.VERTICAL
    )
    return this
}
/**
 * RecyclerView Horizontal
 */
fun RecyclerView.horizontal(
    spanCount: Int = 0,
    isStaggered: Boolean = false
): RecyclerView {
    // Same selection order as vertical, with every manager laid out horizontally and not reversed.
    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    if (spanCount != 0) layoutManager =
        GridLayoutManager(context, spanCount, RecyclerView.HORIZONTAL, false)
    if (isStaggered) layoutManager = StaggeredGridLayoutManager(
        spanCount,
        StaggeredGridLayoutManager.HORIZONTAL
    )
    return this
}
/**
 * RecyclerView 分割线方向
 */
val RecyclerView.orientation: Int
    get() = if (layoutManager == null) -1
    else {
        // Yields RecyclerView.HORIZONTAL (0) or VERTICAL (1) from the layout manager, or -1 when
        // none is set or its type is not matched.
        when {
            layoutManager is LinearLayoutManager -> (layoutManager as LinearLayoutManager).orientation
            layoutManager is GridLayoutManager -> (layoutManager as GridLayoutManager).orientation
            layoutManager is StaggeredGridLayoutManager -> (layoutManager as StaggeredGridLayoutManager).orientation
            else -> -1
        }
    }
