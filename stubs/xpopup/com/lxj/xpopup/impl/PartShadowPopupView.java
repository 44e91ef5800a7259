// Stand-in for XPopup 2.x (com.lxj.xpopup), which no registry serves: a full-width panel that
// drops down from under the builder's atView (or rises above it when the view sits in the lower
// half of the window). The shadow covers only that side of the window, and a tap on the shadow
// dismisses the panel.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.util.XPopupUtils;

public class PartShadowPopupView extends BasePopupView {
    public PartShadowPopupView(Context context) {
        super(context);
    }

    @Override
    protected LayoutParams getContentLayoutParams() {
        View at = popupInfo.atView;
        if (at == null) {
            setPadding(0, 0, 0, 0);
            return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
        }
        int[] loc = new int[2];
        at.getLocationInWindow(loc);
        int height = at.getRootView().getHeight();
        if (height <= 0) height = XPopupUtils.getScreenHeight(getContext());
        // The popup's padding keeps both the shadow and the panel on atView's far side.
        if (loc[1] + at.getHeight() / 2 > height / 2) {
            setPadding(0, 0, 0, Math.max(height - loc[1] - popupInfo.offsetY, 0));
            return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        }
        setPadding(0, Math.max(loc[1] + at.getHeight() + popupInfo.offsetY, 0), 0, 0);
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP);
    }
}
