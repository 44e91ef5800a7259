/*
 * Spaces the items of a two-column staggered grid. Each offset query converts the dp interval to
 * pixels and gives the first two adapter positions a top gap. It splits the gap between the two
 * columns and puts a full gap under every item.
 */
package com.ixvalor.iotdata_ms.utils

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class StaggeredDividerItemDecoration(private val c: Context, private val interval: Float) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // The cast throws ClassCastException unless the RecyclerView uses a
        // StaggeredGridLayoutManager.
        val params = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        val mInterval = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, interval, c.resources.displayMetrics)

        // Positions 0 and 1 form the first row of two columns, so only they need a top gap. Later
        // rows are spaced by the bottom gap of the item above. For example, 8 dp at density 2
        // gives 16 px, which means 8 px on each side of the seam.
        if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1)
            outRect.top = mInterval.toInt()
        // Even span index is the left column; each side of the middle seam gets half the converted interval.
        if (params.spanIndex % 2 == 0) {
            outRect.left = 0
            outRect.right = mInterval.toInt() / 2
        } else {
            outRect.left = mInterval.toInt() / 2
            outRect.right = 0
        }
        outRect.bottom = mInterval.toInt()
    }
}
