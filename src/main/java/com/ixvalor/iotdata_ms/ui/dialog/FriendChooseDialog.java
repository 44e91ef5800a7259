/*
 * Builds its view in code: a vertical column with a title, a text field whose hint repeats the
 * title, a cancel button and an OK button. Both buttons dismiss the dialog before calling back.
 * Cancel reports an empty string with isCancel true, and OK reports the untrimmed input with
 * false. onStart sizes the window from the pixel margins and pins it to the top centre. Settings
 * must be made before show, since they are read when the view is built and when the dialog starts.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Asks for the friend to send to: a title, a name field, cancel and an OK button whose text the
 * caller sets. The callback gets the entered text and whether the user cancelled.
 */
public class FriendChooseDialog extends DialogFragment {

    public interface CallBack {
        /**
         * view is the button that was clicked.
         */
        void onResult(String str, boolean isCancel, View view);
    }

    private String pageTitle = "";
    private String okStr = "确定";
    private CallBack callBack;
    /**
     * Both margins are in pixels and default to 0, which gives a full-width window at the very
     * top.
     */
    private float marginHorizontal;
    private float marginTop;

    public static FriendChooseDialog newInstance() {
        return new FriendChooseDialog();
    }

    public FriendChooseDialog setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
        return this;
    }

    public FriendChooseDialog setOkStr(String okStr) {
        this.okStr = okStr;
        return this;
    }

    public FriendChooseDialog setCallBack(CallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    /** Horizontal margin and top offset, in pixels. */
    public FriendChooseDialog setMargin(float marginHorizontal, float marginTop) {
        this.marginHorizontal = marginHorizontal;
        this.marginTop = marginTop;
        return this;
    }

    public void show(FragmentManager manager) {
        // The tag is fixed, so any lookup of this dialog by tag finds the last one shown.
        show(manager, "FriendChooseDialog");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels, for example 44 px at density 2.75.
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(getContext());
        title.setText(pageTitle);
        title.setTextSize(16);
        EditText input = new EditText(getContext());
        input.setHint(pageTitle);
        Button cancel = new Button(getContext());
        cancel.setText("取消");
        Button ok = new Button(getContext());
        ok.setText(okStr);
        root.addView(title);
        root.addView(input);
        root.addView(cancel);
        root.addView(ok);
        cancel.setOnClickListener(v -> {
            dismiss();
            if (callBack != null) callBack.onResult("", true, v);
        });
        ok.setOnClickListener(v -> {
            dismiss();
            // The text is passed as typed, so it may be empty or padded with spaces.
            if (callBack != null) callBack.onResult(input.getText().toString(), false, v);
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) return;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WindowManager.LayoutParams lp = window.getAttributes();
        // For example, 1080 px − 2 × 40 px gives 1000 px.
        lp.width = Math.round(metrics.widthPixels - 2 * marginHorizontal);
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // With TOP gravity, y is the distance from the top of the screen.
        lp.y = Math.round(marginTop);
        window.setAttributes(lp);
    }
}
