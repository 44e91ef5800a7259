// Stand-in for Pager2Banner 1.x (com.to.aboomy.pager2banner), which no registry serves:
// a page indicator a Banner shows over its pages and keeps up to date.
package com.to.aboomy.pager2banner;

import android.view.View;

public interface Indicator {
    /** The view the Banner places at its bottom centre. */
    View getView();

    void initIndicatorCount(int pagerCount);

    void onPageSelected(int position);
}
