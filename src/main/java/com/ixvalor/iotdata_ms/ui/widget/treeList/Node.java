/*
 * A tree node for the tree-list adapters. It holds an item's id, parent id, name, check state and
 * open state, plus the parent and child links that the adapter fills in. Depth and visibility are
 * not stored; they are worked out on each call by walking up the parent chain.
 */
package com.ixvalor.iotdata_ms.ui.widget.treeList;

import java.util.ArrayList;
import java.util.List;

/**
 * One item of a tree list: its parent, children, depth and whether it is open and checked.
 */
public class Node {
    private final int id;
    private final int pId;
    private final String name;
    private boolean checked;
    private boolean expand;
    private Node parent;
    private final List<Node> children = new ArrayList<>();

    public Node(int id, int pId, String name, boolean checked) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public Node getParent() {
        return parent;
    }

    /**
     * setParent does not add this node to the parent's children list. The caller does both, as
     * TreeListViewAdapter does.
     */
    void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /** 0 for a root. */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /** Shown when every ancestor is open. */
    public boolean isVisible() {
        // A root is always visible. With A > B > C, C shows only while both A and B are open.
        return parent == null || (parent.isExpand() && parent.isVisible());
    }
}
