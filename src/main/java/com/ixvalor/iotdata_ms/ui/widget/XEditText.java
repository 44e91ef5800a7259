/*
 * An EditText that forwards the three TextWatcher callbacks to one optional OnXTextChangeListener.
 * clear() empties the text and then notifies an OnClearListener. The getters never return null.
 */
package com.ixvalor.iotdata_ms.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that reports its changes through one listener and can be cleared: clearing
 * empties the text and tells the OnClearListener.
 */
public class XEditText extends AppCompatEditText {

    /** Callers override only the callbacks they need. */
    public interface OnXTextChangeListener {
        /**
         * All three methods have defaults, so the interface has no abstract method and cannot be a
         * lambda target. Implement it as an anonymous class that overrides only the callbacks it
         * needs.
         */
        default void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        default void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        default void afterTextChanged(Editable s) {
        }
    }

    public interface OnClearListener {
        void onClear();
    }

    private OnXTextChangeListener onXTextChangeListener;
    private OnClearListener onClearListener;

    public XEditText(Context context) {
        this(context, null);
    }

    public XEditText(Context context, AttributeSet attrs) {
        // The platform editTextStyle is used as the default style attribute, as for a plain
        // EditText inflated from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One watcher is registered for the view's whole life and reads the listener field on each
        // change. setOnXTextChangeListener can therefore swap the listener, or remove it with
        // null, at any time.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (onXTextChangeListener != null) onXTextChangeListener.beforeTextChanged(s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onXTextChangeListener != null) onXTextChangeListener.onTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onXTextChangeListener != null) onXTextChangeListener.afterTextChanged(s);
            }
        });
    }

    public void setOnXTextChangeListener(OnXTextChangeListener listener) {
        onXTextChangeListener = listener;
    }

    public OnXTextChangeListener getOnXTextChangeListener() {
        return onXTextChangeListener;
    }

    public void setOnClearListener(OnClearListener listener) {
        onClearListener = listener;
    }

    /** Empties the field and tells the OnClearListener. */
    public void clear() {
        // setText("") fires the text-change callbacks before onClear runs.
        setText("");
        if (onClearListener != null) onClearListener.onClear();
    }

    /** The text as entered. */
    public String getTextEx() {
        Editable text = getText();
        // getText may return null, in which case this returns "".
        return text == null ? "" : text.toString();
    }

    /** The text without spaces at either end. */
    public String getTextTrimmed() {
        return getTextEx().trim();
    }
}
