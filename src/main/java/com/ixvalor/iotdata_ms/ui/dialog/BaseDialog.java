/*
 * Inflates the layout named by the subclass and lets it bind views, then applies window settings
 * when the dialog starts. onCreateView reads intLayoutId, inflates it and passes a ViewHolder over
 * the result to convertView before returning it. onStart copies the fields set by the chained
 * setters onto the window. Setters called after the dialog has started take effect only at the
 * next onStart.
 */
package com.ixvalor.iotdata_ms.ui.dialog;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog over a layout: the subclass names the layout and fills its views; the setters size
 * and place the window (margin in dp on each side, dimmed background, at the bottom or centred,
 * an enter/exit animation style).
 */
public abstract class BaseDialog extends DialogFragment {
    /**
     * In dp. It is converted to pixels in onStart, and each side loses this much.
     */
    private int margin;
    private float dimAmount = 0.5f;
    private boolean showBottom;
    private boolean outCancel = true;
    @StyleRes
    private int animStyle;
    @LayoutRes
    protected int layoutId;

    public abstract int intLayoutId();

    public abstract void convertView(ViewHolder holder, BaseDialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme and only drops the title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        layoutId = intLayoutId();
        View view = inflater.inflate(layoutId, container, false);
        convertView(ViewHolder.create(view), this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is not shown as a dialog. In that case no
        // window setting is applied.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = dimAmount;
        if (showBottom) lp.gravity = Gravity.BOTTOM;
        if (animStyle != 0) window.setWindowAnimations(animStyle);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // For example, a screen 1080 px wide with density 3 and margin 15 dp gives 1080 − 2 × 45 =
        // 990 px. A margin of 0 gives full width.
        lp.width = metrics.widthPixels - 2 * Math.round(margin * metrics.density);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Reapplied on every start, so the cancel-on-outside rule follows the latest setOutCancel.
        setCancelable(outCancel);
    }

    public BaseDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public BaseDialog setDimAmout(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public BaseDialog setShowBottom(boolean showBottom) {
        this.showBottom = showBottom;
        return this;
    }

    public BaseDialog setOutCancel(boolean outCancel) {
        this.outCancel = outCancel;
        return this;
    }

    public BaseDialog setAnimStyle(@StyleRes int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public BaseDialog show(FragmentManager manager) {
        // The tag is the current time in milliseconds, so repeated shows get distinct tags unless
        // two fall in the same millisecond.
        super.show(manager, String.valueOf(System.currentTimeMillis()));
        return this;
    }
}
