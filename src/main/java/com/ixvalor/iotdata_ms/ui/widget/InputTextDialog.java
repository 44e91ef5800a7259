/*
 * The constructor builds the content in code: a single-line field that takes the remaining width
 * and a send button. Send trims the text and shows a toast if it is empty. Otherwise it gives the
 * text to the listener and clears the field while the dialog stays open. onCreate moves the window
 * to the bottom.
 */
package com.ixvalor.iotdata_ms.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

/**
 * A one-line input at the bottom of the screen with a send button. An empty text is not sent.
 */
public class InputTextDialog extends Dialog {

    public interface OnTextSendListener {
        void onTextSend(String msg);
    }

    private final EditText messageText;
    private OnTextSendListener mOnTextSendListener;

    public InputTextDialog(@NonNull Context context, int theme) {
        super(context, theme);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        messageText = new EditText(context);
        messageText.setSingleLine(true);
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            // "  hi " becomes "hi". Text made only of spaces becomes empty and is refused.
            String msg = messageText.getText().toString().trim();
            if (TextUtils.isEmpty(msg)) {
                T.INSTANCE.show(getContext(), "请输入内容", 2);
                return;
            }
            if (mOnTextSendListener != null) mOnTextSendListener.onTextSend(msg);
            // The field is cleared even when no listener is set.
            messageText.setText("");
        });
        // A width of 0 with weight 1 lets the field fill whatever the button leaves.
        root.addView(messageText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(send);
        setContentView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setHint(String hint) {
        messageText.setHint(hint);
    }

    public void setmOnTextSendListener(OnTextSendListener onTextSendListener) {
        mOnTextSendListener = onTextSendListener;
    }
}
