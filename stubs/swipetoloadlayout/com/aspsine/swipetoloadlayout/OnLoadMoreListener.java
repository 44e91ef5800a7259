// Stand-in for SwipeToLoadLayout 1.0.x (com.aspsine.swipetoloadlayout), which no registry serves:
// told when loading more starts.
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {
    void onLoadMore();
}
