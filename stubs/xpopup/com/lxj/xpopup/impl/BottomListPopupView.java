// Stand-in for XPopup 2.x (com.lxj.xpopup), which no registry serves: the bottom sheet
// XPopup.Builder.asBottomList makes: an optional title over one row per item (with its icon when
// iconIds has one, and a check mark on checkedPosition). Tapping a row reports (position, text)
// to the OnSelectListener and dismisses the sheet.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.util.XPopupUtils;

public class BottomListPopupView extends BottomPopupView {
    CharSequence title;
    String[] data;
    int[] iconIds;
    int checkedPosition = -1;
    OnSelectListener selectListener;

    public BottomListPopupView(Context context) {
        super(context);
    }

    public BottomListPopupView setStringData(CharSequence title, String[] data, int[] iconIds) {
        this.title = title;
        this.data = data;
        this.iconIds = iconIds;
        return this;
    }

    public BottomListPopupView setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
        return this;
    }

    public BottomListPopupView setOnSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Context c = getContext();
        LinearLayout sheet = new LinearLayout(c);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        if (!TextUtils.isEmpty(title)) {
            TextView tv = new TextView(c);
            int pad = XPopupUtils.dp2px(c, 14);
            tv.setPadding(pad, pad, pad, pad);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(16);
            tv.setTypeface(Typeface.DEFAULT_BOLD);
            tv.setTextColor(0xFF333333);
            tv.setText(title);
            sheet.addView(tv, ConfirmPopupView.matchWrap());
        }
        // The stub builds every row at once into a LinearLayout inside a ScrollView, whereas the
        // library's bottom list shows its items in a RecyclerView that creates and recycles rows
        // as they scroll.
        ScrollView scroll = new ScrollView(c);
        scroll.addView(rows(this, data, iconIds, checkedPosition, selectListener, Gravity.CENTER));
        sheet.addView(scroll, ConfirmPopupView.matchWrap());
        getPopupContentView().addView(sheet, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The rows of a list popup; a tap reports the row, then dismisses the popup (autoDismiss). */
    static LinearLayout rows(com.lxj.xpopup.core.BasePopupView popup, String[] data, int[] iconIds,
                             int checkedPosition, OnSelectListener listener, int gravity) {
        Context c = popup.getContext();
        LinearLayout list = new LinearLayout(c);
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = XPopupUtils.dp2px(c, 14);
        for (int i = 0; data != null && i < data.length; i++) {
            final int position = i;
            final String text = data[i];
            LinearLayout row = new LinearLayout(c);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(gravity | Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            if (iconIds != null && i < iconIds.length && iconIds[i] != 0) {
                ImageView icon = new ImageView(c);
                icon.setImageResource(iconIds[i]);
                int size = XPopupUtils.dp2px(c, 20);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.rightMargin = pad / 2;
                row.addView(icon, lp);
            }
            TextView tv = new TextView(c);
            tv.setTextSize(15);
            tv.setText(text);
            tv.setTextColor(i == checkedPosition ? ConfirmPopupView.ACCENT : 0xFF333333);
            row.addView(tv);
            if (i == checkedPosition) {
                TextView check = new TextView(c);
                check.setText(" ✓");
                check.setTextColor(ConfirmPopupView.ACCENT);
                row.addView(check);
            }
            row.setOnClickListener(v -> {
                if (listener != null) listener.onSelect(position, text);
                if (popup.popupInfo.autoDismiss) popup.dismiss();
            });
            list.addView(row, ConfirmPopupView.matchWrap());
        }
        return list;
    }
}
