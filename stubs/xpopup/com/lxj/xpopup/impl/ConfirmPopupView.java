// Stand-in for XPopup 2.x (com.lxj.xpopup), which no registry serves: the centred dialog
// XPopup.Builder.asConfirm makes: title, content, and 取消 / 确定 buttons. Cancel calls the
// OnCancelListener and dismisses; confirm calls the OnConfirmListener and dismisses (unless the
// builder said autoDismiss(false)). An empty title or content is hidden. With a bindLayoutId the
// caller's layout is used and its views are found by the names tv_title, tv_content, tv_cancel,
// tv_confirm; otherwise a plain layout is built in code.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.util.XPopupUtils;

public class ConfirmPopupView extends CenterPopupView {
    static final int ACCENT = 0xFF1E88E5;

    protected int bindLayoutId;
    protected TextView tv_title, tv_content, tv_cancel, tv_confirm;
    CharSequence title, content, hint, cancelText, confirmText;
    OnConfirmListener confirmListener;
    OnCancelListener cancelListener;
    public boolean isHideCancel = false;

    public ConfirmPopupView(Context context, int bindLayoutId) {
        super(context);
        this.bindLayoutId = bindLayoutId;
    }

    @Override
    protected int getImplLayoutId() {
        return bindLayoutId;
    }

    public ConfirmPopupView setListener(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        this.confirmListener = confirmListener;
        this.cancelListener = cancelListener;
        return this;
    }

    public ConfirmPopupView setTitleContent(CharSequence title, CharSequence content, CharSequence hint) {
        this.title = title;
        this.content = content;
        this.hint = hint;
        return this;
    }

    public ConfirmPopupView setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ConfirmPopupView setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // With no bindLayoutId the stub builds a plain card in code, whereas the library inflates
        // its own XML layout for the confirm dialog.
        if (bindLayoutId <= 0) {
            buildDefaultLayout();
        } else {
            tv_title = (TextView) findByName("tv_title");
            tv_content = (TextView) findByName("tv_content");
            tv_cancel = (TextView) findByName("tv_cancel");
            tv_confirm = (TextView) findByName("tv_confirm");
        }
        if (tv_title != null) {
            tv_title.setText(title);
            tv_title.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        }
        if (tv_content != null) {
            tv_content.setText(content);
            tv_content.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
        }
        if (tv_cancel != null) {
            if (!TextUtils.isEmpty(cancelText)) tv_cancel.setText(cancelText);
            tv_cancel.setVisibility(isHideCancel ? GONE : VISIBLE);
            tv_cancel.setOnClickListener(v -> {
                if (cancelListener != null) cancelListener.onCancel();
                dismiss();
            });
        }
        if (tv_confirm != null) {
            if (!TextUtils.isEmpty(confirmText)) tv_confirm.setText(confirmText);
            tv_confirm.setOnClickListener(v -> onConfirmClick());
        }
    }

    /** What the confirm button does; the input popup hands over its text instead. */
    void onConfirmClick() {
        if (confirmListener != null) confirmListener.onConfirm();
        if (popupInfo.autoDismiss) dismiss();
    }

    View findByName(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    /** The plain layout: a white rounded card with title, content, the extra views, then the buttons. */
    private void buildDefaultLayout() {
        Context c = getContext();
        int pad = XPopupUtils.dp2px(c, 16);
        LinearLayout card = new LinearLayout(c);
        card.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(XPopupUtils.dp2px(c, 10));
        card.setBackground(bg);
        card.setPadding(pad, pad, pad, 0);

        tv_title = new TextView(c);
        tv_title.setTextSize(18);
        tv_title.setTextColor(0xFF333333);
        tv_title.setTypeface(Typeface.DEFAULT_BOLD);
        tv_title.setGravity(Gravity.CENTER);
        card.addView(tv_title, matchWrap());

        tv_content = new TextView(c);
        tv_content.setTextSize(15);
        tv_content.setTextColor(0xFF666666);
        tv_content.setPadding(0, pad / 2, 0, 0);
        card.addView(tv_content, matchWrap());

        addExtraViews(card);

        LinearLayout buttons = new LinearLayout(c);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        buttons.setPadding(0, pad / 2, 0, pad / 2);
        tv_cancel = button(c, "取消", 0xFF999999);
        tv_confirm = button(c, "确定", ACCENT);
        buttons.addView(tv_cancel);
        buttons.addView(tv_confirm);
        card.addView(buttons, matchWrap());

        getPopupContentView().addView(card, new LayoutParams(Math.min(XPopupUtils.dp2px(c, 300), getMaxWidth()), LayoutParams.WRAP_CONTENT));
    }

    /** Views between the content and the buttons of the plain layout; none here. */
    void addExtraViews(LinearLayout card) {
    }

    static LinearLayout.LayoutParams matchWrap() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView button(Context c, String text, int color) {
        TextView tv = new TextView(c);
        int pad = XPopupUtils.dp2px(c, 12);
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }
}
