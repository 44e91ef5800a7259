/*
 * Moves ConstraintLayout constraints from one child onto a FrameLayout that takes its place. When
 * the parent is a ConstraintLayout, the frame gets the id root_id, and every child constraint that
 * names injectViewId is repointed to root_id, so siblings keep their positions relative to the
 * frame. Any other parent is left untouched.
 */
package com.ixvalor.iotdata_ms.ui.widget;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixvalor.iotdata_ms.R;

class Injector {
    public static void changeChildrenConstraints(ViewGroup viewParent, FrameLayout root, int injectViewId) {
        if (viewParent instanceof ConstraintLayout) {
            root.setId(R.id.root_id);
            ConstraintLayout constraintLayout = (ConstraintLayout) viewParent;
            int count = constraintLayout.getChildCount();
            // A circle constraint match is handled alone; that child's edge constraints are then
            // not checked.
            for (int i = 0; i < count; i++) {
                ConstraintLayout.LayoutParams childLp = (ConstraintLayout.LayoutParams) constraintLayout.getChildAt(i).getLayoutParams();
                if (childLp.circleConstraint == injectViewId) {
                    childLp.circleConstraint = R.id.root_id;
                } else {
                    // Each side is an else-if pair, so if both constraints of a side name the
                    // injected view, only the first changes. For example, topToBottom equal to
                    // injectViewId becomes root_id, placing the child below the frame.
                    if (childLp.leftToLeft == injectViewId) {
                        childLp.leftToLeft = R.id.root_id;
                    } else if (childLp.leftToRight == injectViewId) {
                        childLp.leftToRight = R.id.root_id;
                    }
                    if (childLp.rightToLeft == injectViewId) {
                        childLp.rightToLeft = R.id.root_id;
                    } else if (childLp.rightToRight == injectViewId) {
                        childLp.rightToRight = R.id.root_id;
                    }
                    if (childLp.topToTop == injectViewId) {
                        childLp.topToTop = R.id.root_id;
                    } else if (childLp.topToBottom == injectViewId) {
                        childLp.topToBottom = R.id.root_id;
                    }
                    if (childLp.bottomToTop == injectViewId) {
                        childLp.bottomToTop = R.id.root_id;
                    } else if (childLp.bottomToBottom == injectViewId) {
                        childLp.bottomToBottom = R.id.root_id;
                    }
                    if (childLp.baselineToBaseline == injectViewId) {
                        childLp.baselineToBaseline = R.id.root_id;
                    }
                }
            }
        }

    }
}
