// Stand-in for XPopup 2.x (com.lxj.xpopup), which no registry serves: the drop-down menu
// XPopup.Builder.asAttachList makes under atView: one row per item (with its icon when iconIds has
// one). Tapping a row reports (position, text) to the OnSelectListener and dismisses the menu.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.util.XPopupUtils;

public class AttachListPopupView extends AttachPopupView {
    String[] data;
    int[] iconIds;
    OnSelectListener selectListener;

    public AttachListPopupView(Context context) {
        super(context);
    }

    public AttachListPopupView setStringData(String[] data, int[] iconIds) {
        this.data = data;
        this.iconIds = iconIds;
        return this;
    }

    public AttachListPopupView setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Context c = getContext();
        LinearLayout list = BottomListPopupView.rows(this, data, iconIds, -1, selectListener, Gravity.START);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(XPopupUtils.dp2px(c, 6));
        list.setBackground(bg);
        list.setElevation(XPopupUtils.dp2px(c, 4));
        list.setMinimumWidth(XPopupUtils.dp2px(c, 120));
        getPopupContentView().addView(list, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
