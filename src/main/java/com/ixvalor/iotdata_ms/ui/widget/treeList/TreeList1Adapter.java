package com.ixvalor.iotdata_ms.ui.widget.treeList;

import android.content.Context;
import android.widget.ListView;

import com.ixvalor.iotdata_ms.pojo.TreeItemBean;

import java.util.List;

/**
 * A tree whose items are checked with their check boxes; list holds the check states.
 */
public class TreeList1Adapter extends TreeListViewAdapter {

    public TreeList1Adapter(ListView treeView, Context context, List<TreeItemBean> datas, int defaultExpandLevel) {
        super(treeView, context, datas, defaultExpandLevel, true);
    }

    @Override
    protected void onLeafClick(Node node, int position) {
        node.setChecked(!node.isChecked());
        notifyDataSetChanged();
    }
}
