// Stand-in for BaseRecyclerViewAdapterHelper 2.9.x (CymChad): BaseMultiItemQuickAdapter, written
// from the app's calls. Each item's MultiItemEntity.getItemType() is its view type, and the
// layout registered for that type with addItemType is inflated for it.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import androidx.annotation.LayoutRes;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends BaseQuickAdapter<T, K> {

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    int dataViewType(int dataPosition) {
        T item = mData.get(dataPosition);
        return item != null ? item.getItemType() : 0;
    }

    @Override
    int layoutForType(int viewType) {
        int layout = layouts.get(viewType, 0);
        if (layout == 0) throw new IllegalStateException("no layout added for item type " + viewType);
        return layout;
    }
}
