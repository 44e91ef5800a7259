// Stand-in for RecyclerViewDivider 2.x (com.fondesa.recyclerviewdivider), which no registry serves:
// a builder for an ItemDecoration that leaves empty space of the given size between the items of
// a RecyclerView (linear or grid, either orientation), group by group as a VisibilityManager says.
// Only the space style (asSpace) is built here.
package com.fondesa.recyclerviewdivider;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fondesa.recyclerviewdivider.manager.visibility.VisibilityManager;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private static final long INSIDE_GROUP = 1L, AFTER_GROUP = 2L;

    private final int size;
    private final VisibilityManager visibility;

    private RecyclerViewDivider(int size, VisibilityManager visibility) {
        this.size = size;
        this.visibility = visibility;
    }

    public static Builder with(Context context) {
        return new Builder();
    }

    public void addTo(RecyclerView recyclerView) {
        recyclerView.removeItemDecoration(this);
        recyclerView.addItemDecoration(this);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        int itemCount = state.getItemCount();
        if (position == RecyclerView.NO_POSITION || itemCount == 0) return;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        int spanCount = 1, spanIndex = 0, spanSize = 1, group = position, groupCount = itemCount;
        boolean vertical = true;
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) lm;
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            spanCount = grid.getSpanCount();
            spanIndex = lookup.getSpanIndex(position, spanCount);
            spanSize = lookup.getSpanSize(position);
            group = lookup.getSpanGroupIndex(position, spanCount);
            groupCount = lookup.getSpanGroupIndex(itemCount - 1, spanCount) + 1;
        }
        if (lm instanceof LinearLayoutManager) {
            vertical = ((LinearLayoutManager) lm).getOrientation() == RecyclerView.VERTICAL;
        }
        long shown = visibility != null ? visibility.itemVisibility(groupCount, group) : INSIDE_GROUP | AFTER_GROUP;
        int after = (shown & AFTER_GROUP) != 0 && group < groupCount - 1 ? size : 0;
        int before = 0, behind = 0;
        if ((shown & INSIDE_GROUP) != 0 && spanCount > 1) {
            // each of the spanCount cells gives up the same width so that the gaps are all `size`
            before = spanIndex * size / spanCount;
            behind = size - (spanIndex + spanSize) * size / spanCount;
        }
        if (vertical) outRect.set(before, 0, behind, after);
        else outRect.set(0, before, after, behind);
    }

    public static class Builder {
        private int size;
        private VisibilityManager visibility;

        private Builder() {
        }

        /** Leave empty space rather than draw a line. */
        public Builder asSpace() {
            return this;
        }

        /** In pixels. */
        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder visibilityManager(VisibilityManager manager) {
            this.visibility = manager;
            return this;
        }

        public RecyclerViewDivider build() {
            return new RecyclerViewDivider(size, visibility);
        }
    }
}
