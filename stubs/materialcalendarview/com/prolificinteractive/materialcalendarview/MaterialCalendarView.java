// Stand-in for MaterialCalendarView 2.x (com.prolificinteractive.materialcalendarview), which no
// registry serves in 2.x: an XML view built in code showing one month as a grid of day cells
// (weeks start on Sunday) under an optional top bar with the month and arrows. Tapping a day
// selects it and tells the OnDateSelectedListener; the arrows and goToNext/goToPrevious change
// the month and tell the OnMonthChangedListener. Decorators restyle the cells they choose.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.LocalDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Draws one month into a fixed grid of 42 cells and redraws every cell on each change of month,
 * selection or decorators. Unlike the library, it has no selection modes and no minimum or maximum
 * dates. Taps on cells outside the shown month do nothing, because those cells carry no tag.
 */
public class MaterialCalendarView extends LinearLayout {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final LinearLayout topBar;
    private final TextView title;
    private final TextView[] cells = new TextView[42];
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private LocalDate month = LocalDate.now().withDayOfMonth(1);
    private CalendarDay selected;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        // The attributes are passed only to LinearLayout. No mcv_ attributes such as the selection
        // colour are read, unlike the library, which applies its styled attributes.
        super(context, attrs);
        setOrientation(VERTICAL);

        topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        TextView previous = text("<", Color.DKGRAY);
        previous.setOnClickListener(v -> goToPrevious());
        title = text("", Color.BLACK);
        TextView next = text(">", Color.DKGRAY);
        next.setOnClickListener(v -> goToNext());
        topBar.addView(previous);
        topBar.addView(title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        topBar.addView(next);
        addView(topBar);

        LinearLayout week = new LinearLayout(context);
        for (String w : WEEK) {
            week.addView(text(w, Color.GRAY), new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(week);

        int cellHeight = dp(44);
        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                TextView cell = text("", Color.BLACK);
                cell.setPadding(0, 0, 0, dp(8));
                cell.setOnClickListener(this::onCellClick);
                cells[row * 7 + col] = cell;
                line.addView(cell, new LayoutParams(0, cellHeight, 1f));
            }
            addView(line);
        }
        render();
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    public void addDecorators(DayViewDecorator... decorators) {
        this.decorators.addAll(Arrays.asList(decorators));
        render();
    }

    /** Runs the decorators again, for when what they decorate has changed. */
    public void invalidateDecorators() {
        render();
    }

    public void goToNext() {
        showMonth(month.plusMonths(1));
    }

    public void goToPrevious() {
        showMonth(month.minusMonths(1));
    }

    /** The day last tapped, or null. */
    public CalendarDay getSelectedDate() {
        return selected;
    }

    public void setTopbarVisible(boolean visible) {
        topBar.setVisibility(visible ? VISIBLE : GONE);
    }

    private void showMonth(LocalDate firstDay) {
        month = firstDay;
        render();
        if (monthListener != null) {
            monthListener.onMonthChanged(this, CalendarDay.from(month));
        }
    }

    private void onCellClick(View cell) {
        Object day = cell.getTag();
        if (!(day instanceof CalendarDay)) return;
        selected = (CalendarDay) day;
        render();
        if (dateListener != null) {
            dateListener.onDateSelected(this, selected, true);
        }
    }

    private void render() {
        title.setText(month.getYear() + "年" + month.getMonthValue() + "月");
        int offset = month.getDayOfWeek().getValue() % 7; // Sunday first
        int length = month.lengthOfMonth();
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int dayOfMonth = i - offset + 1;
            if (dayOfMonth < 1 || dayOfMonth > length) {
                cell.setTag(null);
                cell.setText("");
                cell.setBackground(null);
                cell.setSelected(false);
                cell.setClickable(false);
                continue;
            }
            CalendarDay day = CalendarDay.from(month.withDayOfMonth(dayOfMonth));
            DayViewFacade facade = new DayViewFacade();
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(day)) decorator.decorate(facade);
            }
            SpannableString label = new SpannableString(String.valueOf(dayOfMonth));
            for (Object span : facade.spans) {
                label.setSpan(span, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            boolean isSelected = day.equals(selected);
            cell.setTag(day);
            cell.setText(label);
            cell.setClickable(true);
            cell.setSelected(isSelected);
            cell.setActivated(isSelected);
            cell.setBackground(background(facade.background, isSelected));
        }
    }

    private Drawable background(Drawable decorated, boolean isSelected) {
        if (decorated != null) {
            Drawable.ConstantState state = decorated.getConstantState();
            return state != null ? state.newDrawable(getResources()).mutate() : decorated;
        }
        if (!isSelected) return null;
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0x333F51B5);
        return circle;
    }

    private TextView text(String text, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setPadding(dp(8), dp(8), dp(8), dp(8));
        return tv;
    }

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }
}
