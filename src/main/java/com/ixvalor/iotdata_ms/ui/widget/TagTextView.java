/*
 * Builds one Spannable for the TextView. Each tag becomes a label padded with spaces, with a light
 * grey background and red text, followed by a plain space. The content comes last.
 */
package com.ixvalor.iotdata_ms.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import java.util.List;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView for a material's label.
 */
public class TagTextView extends AppCompatTextView {
    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows each tag as a highlighted label in front of the content; null or empty tags show the
     * content alone.
     */
    public void setContentAndTag(String content, List<String> tags) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (tags != null) {
            for (String tag : tags) {
                // start marks the beginning of this tag's label, so the spans cover the tag and
                // its two padding spaces but not the separator after it. For tags "A" and "B" and
                // content "x", the text is " A   B  x" with spans over 0..3 and 4..7.
                int start = builder.length();
                builder.append(" ").append(tag).append(" ");
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended right after the label from taking
                // on the label's colours.
                builder.setSpan(new BackgroundColorSpan(Color.parseColor("#F2F2F2")), start,
                        builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4444")), start,
                        builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.append(" ");
            }
        }
        builder.append(content == null ? "" : content);
        setText(builder);
    }
}
