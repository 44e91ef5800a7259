/*
 * A single-choice tree: rows have no check boxes. A tap on a leaf goes, with its visible row
 * position, to an optional OnTreeNodeClickListener. Taps on other nodes open or close them in the
 * base adapter.
 */
package com.ixvalor.iotdata_ms.ui.widget.treeList;

import android.content.Context;
import android.widget.ListView;

import com.ixvalor.iotdata_ms.pojo.TreeItemBean;

import java.util.List;

/**
 * A tree in which a leaf is chosen by tapping it.
 */
public class TreeListAdapter extends TreeListViewAdapter {

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    private OnTreeNodeClickListener onTreeNodeClickListener;

    public TreeListAdapter(ListView treeView, Context context, List<TreeItemBean> datas, int defaultExpandLevel) {
        super(treeView, context, datas, defaultExpandLevel, false);
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
        onTreeNodeClickListener = listener;
    }

    @Override
    protected void onLeafClick(Node node, int position) {
        // With no listener set, taps on leaves are ignored.
        if (onTreeNodeClickListener != null) onTreeNodeClickListener.onClick(node, position);
    }
}
