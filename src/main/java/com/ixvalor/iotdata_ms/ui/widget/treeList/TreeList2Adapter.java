package com.ixvalor.iotdata_ms.ui.widget.treeList;

import android.content.Context;
import android.widget.ListView;

import com.ixvalor.iotdata_ms.pojo.TreeItemBean;

import java.util.List;

/**
 * The checkable tree of the second material-tree screen; it behaves as TreeList1Adapter.
 */
public class TreeList2Adapter extends TreeList1Adapter {

    public TreeList2Adapter(ListView treeView, Context context, List<TreeItemBean> datas, int defaultExpandLevel) {
        super(treeView, context, datas, defaultExpandLevel);
    }
}
