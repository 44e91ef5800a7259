// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview), which no registry serves:
// a date/time picker dialog with one wheel for each field its type array switches on
// (year, month, day, hour, minute, second), kept inside the range date; 确定 reports the date.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private Calendar current = Calendar.getInstance();

    /** type and labels hold six entries each; start and end may be null (no limit). */
    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, String[] labels,
                          String titleText, Calendar start, Calendar end) {
        super(context, titleText, 0, 0, 0);
        this.listener = listener;
        this.start = start;
        this.end = end;
        for (int i = 0; i < 6; i++) {
            if (!type[i]) continue;
            NumberPicker wheel = addWheel(labels[i]);
            wheel.setMinValue(minOf(i));
            wheel.setMaxValue(maxOf(i));
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                readWheels();
                pushWheels();
            });
            wheels[i] = wheel;
        }
        clamp();
        pushWheels();
    }

    /** The date the wheels open on. */
    public void setDate(Calendar date) {
        current = (Calendar) date.clone();
        clamp();
        pushWheels();
    }

    @Override
    protected void onConfirm(View v) {
        readWheels();
        if (listener != null) {
            listener.onTimeSelect(current.getTime(), v);
        }
    }

    private int minOf(int i) {
        if (i == 0) return start != null ? start.get(Calendar.YEAR) : 1900;
        return i == 1 || i == 2 ? 1 : 0;
    }

    private int maxOf(int i) {
        switch (i) {
            case 0: return end != null ? end.get(Calendar.YEAR) : 2100;
            case 1: return 12;
            case 2: return 31;
            case 3: return 23;
            default: return 59;
        }
    }

    /** Wheels into current (hidden fields keep the value of the opening date), then into range. */
    private void readWheels() {
        int day = wheels[2] != null ? wheels[2].getValue() : current.get(Calendar.DAY_OF_MONTH);
        current.set(Calendar.DAY_OF_MONTH, 1);
        if (wheels[0] != null) current.set(Calendar.YEAR, wheels[0].getValue());
        if (wheels[1] != null) current.set(Calendar.MONTH, wheels[1].getValue() - 1);
        current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int i = 3; i < 6; i++) {
            if (wheels[i] != null) current.set(FIELDS[i], wheels[i].getValue());
        }
        clamp();
    }

    private void clamp() {
        if (start != null && current.before(start)) current = (Calendar) start.clone();
        if (end != null && current.after(end)) current = (Calendar) end.clone();
    }

    private void pushWheels() {
        if (wheels[2] != null) wheels[2].setMaxValue(current.getActualMaximum(Calendar.DAY_OF_MONTH));
        for (int i = 0; i < 6; i++) {
            if (wheels[i] == null) continue;
            int value = current.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            wheels[i].setValue(value);
        }
    }
}
