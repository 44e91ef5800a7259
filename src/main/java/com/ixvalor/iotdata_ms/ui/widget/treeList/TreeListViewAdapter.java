/*
 * Turns a flat list of TreeItemBean records into a tree of Node objects and shows its open part in
 * a ListView. The constructor links nodes by parent id, orders them depth-first, sets which nodes
 * start open, builds the visible rows and installs the ListView's item click handler, so it needs
 * the ListView it serves. Every open or close rebuilds the visible rows from allNodes. Taps on
 * leaves go to the subclass through onLeafClick.
 */
package com.ixvalor.iotdata_ms.ui.widget.treeList;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvalor.iotdata_ms.pojo.TreeItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a flat list of items (id, parent id) as a tree in a ListView: items down to
 * defaultExpandLevel start open; tapping an item with children opens or closes it, and tapping a
 * leaf chooses it (onLeafClick). With checkable rows each item carries a check box.
 */
abstract class TreeListViewAdapter extends BaseAdapter {
    protected final Context context;
    /** every node, parents before their children */
    private final List<Node> allNodes = new ArrayList<>();
    private final List<Node> visibleNodes = new ArrayList<>();
    private final boolean checkable;

    TreeListViewAdapter(ListView treeView, Context context, List<TreeItemBean> datas,
                        int defaultExpandLevel, boolean checkable) {
        this.context = context;
        this.checkable = checkable;
        // If two items share an id, the later one replaces the earlier one in byId, so children
        // link to the later one.
        Map<Integer, Node> byId = new HashMap<>();
        List<Node> nodes = new ArrayList<>();
        for (TreeItemBean bean : datas) {
            Node node = new Node(bean.getId(), bean.getPId(), bean.getName(), bean.isCheck());
            nodes.add(node);
            byId.put(node.getId(), node);
        }
        for (Node node : nodes) {
            Node parent = byId.get(node.getpId());
            // Items whose parent id matches no item, or matches their own id, become roots.
            if (parent != null && parent != node) {
                node.setParent(parent);
                parent.getChildren().add(node);
            }
        }
        // Roots are added in input order, each followed by its whole subtree, and this order is
        // also the row order.
        for (Node node : nodes) {
            if (node.getParent() == null) addWithChildren(node, defaultExpandLevel);
        }
        refreshVisible();
        treeView.setOnItemClickListener((parent, view, position, id) -> {
            Node node = visibleNodes.get(position);
            if (node.isLeaf()) {
                onLeafClick(node, position);
            } else {
                // Closing a parent keeps its descendants' open and checked states, so reopening it
                // shows the subtree as it was.
                node.setExpand(!node.isExpand());
                refreshVisible();
            }
        });
    }

    private void addWithChildren(Node node, int defaultExpandLevel) {
        // With defaultExpandLevel 1, only roots (level 0) start open; with 0, every node starts
        // closed.
        node.setExpand(node.getLevel() < defaultExpandLevel);
        allNodes.add(node);
        for (Node child : node.getChildren()) addWithChildren(child, defaultExpandLevel);
    }

    private void refreshVisible() {
        visibleNodes.clear();
        for (Node node : allNodes) {
            // isVisible walks the parent chain for each node, so a rebuild costs about the node
            // count times the tree depth.
            if (node.isVisible()) visibleNodes.add(node);
        }
        notifyDataSetChanged();
    }

    /** Every node of the tree, shown or not. */
    public List<Node> getList() {
        return allNodes;
    }

    protected abstract void onLeafClick(Node node, int position);

    @Override
    public int getCount() {
        return visibleNodes.size();
    }

    @Override
    public Node getItem(int position) {
        return visibleNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return visibleNodes.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = visibleNodes.get(position);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // The indent is 12 dp plus 20 dp per level, so a level-2 node starts 52 dp in.
        row.setPadding(Math.round((12 + 20 * node.getLevel()) * density), Math.round(10 * density), 0, Math.round(10 * density));
        if (checkable) {
            CheckBox box = new CheckBox(context);
            box.setChecked(node.isChecked());
            // The check box is not focusable, so the ListView still receives row clicks.
            box.setFocusable(false);
            // Ticking the box changes the node directly, without notifying the adapter.
            box.setOnCheckedChangeListener((buttonView, isChecked) -> node.setChecked(isChecked));
            row.addView(box);
        }
        TextView name = new TextView(context);
        name.setTextColor(Color.parseColor("#333333"));
        name.setTextSize(15);
        // Parents show an open or closed arrow before the name; leaves show the name only.
        name.setText(node.isLeaf() ? node.getName() : (node.isExpand() ? "▾ " : "▸ ") + node.getName());
        row.addView(name);
        return row;
    }
}
