/*
 * Text view that sets its own measured height from an estimate of how many lines its text fills.
 * onMeasure lets the superclass measure first, converts full-width characters with ToDBC, asks
 * getMaxLineHeight for the text height, then sets that height plus compound padding, adding 50
 * pixels to both width and height.
 */
package com.ixvalor.iotdata_ms.ui.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

public class CommandTextView extends androidx.appcompat.widget.AppCompatTextView {
    /**
     * Kept from the constructor so getMaxLineHeight can read the screen width.
     */
    private Context context;

    public CommandTextView(Context context) {
        super(context);
        this.context = context;
    }

    public CommandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public CommandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int wms = MeasureSpec.getMode(widthMeasureSpec);
        // Without a text layout, the superclass measurement stands unchanged.
        if (getLayout() != null) {
            float maxLineHeight = getMaxLineHeight(ToDBC(getText().toString()), wms);

            // Example: a text height of 100.2 with compound padding 10 and 10 gives 101 + 20 =
            // 121, so the measured height becomes 171.
            int height = (int) Math.ceil(maxLineHeight) + getCompoundPaddingTop() + getCompoundPaddingBottom();
            setMeasuredDimension(getMeasuredWidth() + 50, height + 50);
        }
    }

    private float getMaxLineHeight(String str, int wms) {
        float textHeight = 0;
        float parentLeft = 0;
        float parentRight = 0;
        float measuredWidth = getMeasuredWidth();
        float widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        try {
            parentLeft = ((LinearLayout) getParent()).getPaddingLeft();
            parentRight = ((LinearLayout) getParent()).getPaddingRight();
        } catch (Exception e) {
            // parent is not a LinearLayout: ignore its padding
            parentLeft = 0;
            parentRight = 0;
        }
        /* 文本行数测算 */
        Paint paint = getPaint();
        int lineCount = 0;
        int newLineCount = 0;//计算"\n"出现的次数
        // Each newline adds a line; split drops trailing empty strings, so a newline at the very
        // end is not counted.
        if (str.contains("\n")) {
            String[] split1 = str.split("\n");
            newLineCount = (split1 == null ? 0 : split1.length) - 1;
        }
        // With no width limit, the available width is the screen width minus this view's and the
        // parent's horizontal padding. Otherwise it is the measured width minus this view's
        // padding. Example: text 500 px wide in 200 px gives ceil(2.5) = 3 lines, and one newline
        // makes 4.
        if (wms == MeasureSpec.UNSPECIFIED) {
            lineCount = ((int) Math.ceil(paint.measureText(str) / (widthPixels - getPaddingLeft() - parentLeft - parentRight - getPaddingRight())));
        } else {
            lineCount = ((int) Math.ceil(paint.measureText(str) / (measuredWidth - getPaddingLeft() - getPaddingRight())));
        }

        textHeight = ((lineCount + newLineCount) * (paint.getFontMetrics().descent - paint.getFontMetrics().ascent));
        return textHeight;
    }

    /**
     * 字符串全角转半角
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is U+3000, the full-width space, which becomes an ordinary space.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            // Full-width forms U+FF01 to U+FF5E shift down by 65248 to ASCII; for example 65313,
            // full-width A, becomes 65.
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

}
