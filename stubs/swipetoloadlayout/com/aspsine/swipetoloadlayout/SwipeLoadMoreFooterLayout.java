// Stand-in for SwipeToLoadLayout 1.0.x (com.aspsine.swipetoloadlayout), which no registry serves:
// the base of a load-more footer. SwipeToLoadLayout calls these hooks on its swipe_load_more_footer
// child as the user pulls up and as loading starts and ends; subclasses override them.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SwipeLoadMoreFooterLayout extends FrameLayout {

    public SwipeLoadMoreFooterLayout(Context context) {
        this(context, null);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLoadMoreFooterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** A pull up (or a programmatic load) begins. */
    public void onPrepare() {
    }

    /** The content moved; yScrolled is negative when pulled up. */
    public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
    }

    /** The pull was let go far enough to load. */
    public void onRelease() {
    }

    /** Loading has started. */
    public void onLoadMore() {
    }

    /** Loading has finished. */
    public void onComplete() {
    }

    /** The footer is hidden again. */
    public void onReset() {
    }
}
