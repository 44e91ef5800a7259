// Stand-in for XPopup 2.x (com.lxj.xpopup), which no registry serves: a small popup next to the
// builder's atView (a drop-down menu): under it, or above it when the view sits in the lower half
// of the window. It lines up with the view's left edge, or its right edge when the view sits in
// the right half, or is centred on it (isCenterHorizontal); offsetX / offsetY shift it. Without
// atView it is centred in the window.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lxj.xpopup.util.XPopupUtils;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected LayoutParams getContentLayoutParams() {
        View at = popupInfo.atView;
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        if (at == null) return lp;
        int[] loc = new int[2];
        at.getLocationInWindow(loc);
        int width = XPopupUtils.getAppWidth(getContext());
        int height = windowHeight(at);
        int centerX = loc[0] + at.getWidth() / 2;
        int vertical;
        if (loc[1] + at.getHeight() / 2 > height / 2) {
            vertical = Gravity.BOTTOM;
            lp.bottomMargin = Math.max(height - loc[1] - popupInfo.offsetY, 0);
        } else {
            vertical = Gravity.TOP;
            lp.topMargin = Math.max(loc[1] + at.getHeight() + popupInfo.offsetY, 0);
        }
        if (popupInfo.isCenterHorizontal) {
            lp.gravity = vertical | Gravity.CENTER_HORIZONTAL;
            int shift = centerX - width / 2 + popupInfo.offsetX;
            lp.leftMargin = Math.max(shift, 0);
            lp.rightMargin = Math.max(-shift, 0);
        } else if (centerX > width / 2) {
            lp.gravity = vertical | Gravity.RIGHT;
            lp.rightMargin = Math.max(width - loc[0] - at.getWidth() - popupInfo.offsetX, 0);
        } else {
            lp.gravity = vertical | Gravity.LEFT;
            lp.leftMargin = Math.max(loc[0] + popupInfo.offsetX, 0);
        }
        return lp;
    }

    /** Height of the window atView is in (its root view), or of the screen before layout. */
    static int windowHeight(View at) {
        int height = at.getRootView().getHeight();
        return height > 0 ? height : XPopupUtils.getScreenHeight(at.getContext());
    }
}
