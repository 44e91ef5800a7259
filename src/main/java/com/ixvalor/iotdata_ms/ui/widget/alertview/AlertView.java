/*
 * Builds a modal sheet in code and shows it by adding a dim full-screen overlay to the Activity's
 * decor view; dismiss removes the overlay again. The sheet is a vertical stack of rows: an
 * optional title, an optional message, the destructive items followed by the others, then an
 * optional cancel row. Tapping an item or cancel dismisses the sheet first, then reports the row's
 * index, or CANCEL_POSITION, to the listener. Style sets the sheet's gravity, and AlertAnimateUtil
 * chooses its entry animation from that gravity.
 */
package com.ixvalor.iotdata_ms.ui.widget.alertview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An action sheet (at the bottom) or an alert (centred) over the activity: a title, a message,
 * one row per item and a cancel row. Choosing a row dismisses it and reports the row.
 */
public class AlertView {

    public enum Style {
        ActionSheet, Alert
    }

    /**
     * Item positions start at 0, so they never clash with cancel.
     */
    public static final int CANCEL_POSITION = -1;

    private final Context context;
    private final FrameLayout overlay;
    private final LinearLayout sheet;
    private final int gravity;
    private final OnItemClickListener onItemClickListener;
    private boolean cancelable;
    private boolean showing;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, int cancelColorRes, int titleColorRes,
                     int itemColorRes, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;
        this.gravity = style == Style.ActionSheet ? Gravity.BOTTOM : Gravity.CENTER;
        List<String> items = new ArrayList<>();
        if (destructive != null) items.addAll(Arrays.asList(destructive));
        if (others != null) items.addAll(Arrays.asList(others));

        overlay = new FrameLayout(context);
        // A tap on this dim backdrop outside the sheet dismisses only after setCancelable(true),
        // because cancelable starts false.
        overlay.setBackgroundColor(0x66000000);
        overlay.setOnClickListener(v -> {
            if (cancelable) dismiss();
        });
        sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        // The sheet is clickable so taps on its title and message rows do not fall through to the
        // overlay's dismiss.
        sheet.setClickable(true);
        if (title != null) sheet.addView(row(title, titleColorRes, null));
        if (msg != null) sheet.addView(row(msg, titleColorRes, null));
        for (int i = 0; i < items.size(); i++) {
            // position counts across both arrays. With destructive {"Delete"} and others
            // {"Copy","Move"}, Copy reports 1.
            final int position = i;
            sheet.addView(row(items.get(i), itemColorRes, v -> choose(position)));
        }
        if (cancel != null) sheet.addView(row(cancel, cancelColorRes, v -> choose(CANCEL_POSITION)));
        overlay.addView(sheet, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity));
    }

    private TextView row(String text, int colorRes, View.OnClickListener listener) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        view.setTextColor(ContextCompat.getColor(context, colorRes));
        // 14 dp is converted to pixels, so at density 2.0 the padding is 28 px.
        int pad = Math.round(14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        if (listener != null) view.setOnClickListener(listener);
        return view;
    }

    private void choose(int position) {
        // The sheet is dismissed before the callback, so the listener can show another AlertView.
        dismiss();
        if (onItemClickListener != null) onItemClickListener.onItemClick(this, position);
    }

    public AlertView setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        // The showing flag turns repeated show or dismiss calls into no-ops.
        if (showing) return;
        // context must be an Activity; any other context makes this cast throw a
        // ClassCastException.
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int anim = AlertAnimateUtil.getAnimationResource(gravity, true);
        // An animation id of 0 or less plays no animation.
        if (anim > 0) sheet.startAnimation(AnimationUtils.loadAnimation(context, anim));
        showing = true;
    }

    public void dismiss() {
        if (!showing) return;
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        showing = false;
    }
}
