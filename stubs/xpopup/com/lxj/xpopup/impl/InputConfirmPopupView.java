// Stand-in for XPopup 2.x (com.lxj.xpopup), which no registry serves: the dialog
// XPopup.Builder.asInputConfirm makes: a confirm dialog with an EditText (prefilled with
// inputContent, showing hint). Confirm hands the typed text to the OnInputConfirmListener. With a
// bindLayoutId the EditText is found by the name et_input.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class InputConfirmPopupView extends ConfirmPopupView {
    EditText et_input;
    public CharSequence inputContent;
    OnInputConfirmListener inputConfirmListener;

    public InputConfirmPopupView(Context context, int bindLayoutId) {
        super(context, bindLayoutId);
    }

    public void setListener(OnInputConfirmListener inputConfirmListener, OnCancelListener cancelListener) {
        this.inputConfirmListener = inputConfirmListener;
        this.cancelListener = cancelListener;
    }

    /** The input field (null before the first show). */
    public EditText getEditText() {
        return et_input;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        if (bindLayoutId > 0) et_input = (EditText) findByName("et_input");
        if (et_input != null) {
            et_input.setHint(hint);
            if (inputContent != null) {
                et_input.setText(inputContent);
                et_input.setSelection(et_input.getText().length());
            }
        }
    }

    @Override
    void addExtraViews(LinearLayout card) {
        et_input = new EditText(getContext());
        et_input.setSingleLine(true);
        et_input.setTextSize(15);
        card.addView(et_input, matchWrap());
    }

    @Override
    void onConfirmClick() {
        if (inputConfirmListener != null) inputConfirmListener.onConfirm(et_input == null ? "" : et_input.getText().toString());
        if (popupInfo.autoDismiss) dismiss();
    }
}
