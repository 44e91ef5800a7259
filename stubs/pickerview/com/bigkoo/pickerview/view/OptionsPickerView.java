// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview), which no registry serves:
// a one-column options picker dialog; each row shows its item's toString(), and 确定 reports the
// index of the row on the wheel. With no rows, 确定 only closes the dialog.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel;
    private List<T> items = new ArrayList<>();

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String titleText,
                             int dividerColor, int textColorCenter, int contentTextSizeSp) {
        super(context, titleText, dividerColor, textColorCenter, contentTextSizeSp);
        this.listener = listener;
        this.wheel = addWheel(null);
    }

    /** The rows, in order; the wheel starts on the first. */
    public void setPicker(List<? extends T> optionsItems) {
        items = optionsItems != null ? new ArrayList<>(optionsItems) : new ArrayList<>();
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, items.size() - 1));
        if (!items.isEmpty()) {
            String[] texts = new String[items.size()];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = String.valueOf(items.get(i));
            }
            wheel.setDisplayedValues(texts);
        }
        wheel.setValue(0);
        wheel.setWrapSelectorWheel(false);
    }

    @Override
    protected void onConfirm(View v) {
        if (listener != null && !items.isEmpty()) {
            listener.onOptionsSelect(wheel.getValue(), 0, 0, v);
        }
    }
}
