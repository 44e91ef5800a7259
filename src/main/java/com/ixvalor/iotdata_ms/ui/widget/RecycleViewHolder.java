/*
 * A view holder for RecycleViewAdapter rows that caches child views by id in a SparseArray, so
 * findViewById runs once per id per holder. The text, visibility and click helpers all go through
 * that cache.
 */
package com.ixvalor.iotdata_ms.ui.widget;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The views of one RecycleViewAdapter item, looked up once by id.
 */
public class RecycleViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RecycleViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T get(int viewId) {
        // A cached null counts as no entry, so an id that is missing from the layout is searched
        // again on each call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked: the caller picks T, and a wrong type fails with a
        // ClassCastException where the result is used.
        return (T) view;
    }

    public View getRootView() {
        return itemView;
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) get(viewId)).setText(text);
    }

    public void setVisibility(int viewId, int visibility) {
        get(viewId).setVisibility(visibility);
    }

    public void setOnClickListener(View.OnClickListener listener, int viewId) {
        get(viewId).setOnClickListener(listener);
    }

    /** A click on the whole item. */
    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
