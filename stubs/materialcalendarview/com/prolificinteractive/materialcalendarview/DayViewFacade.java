// Stand-in for MaterialCalendarView 2.x (com.prolificinteractive.materialcalendarview), which no
// registry serves in 2.x: what decorators ask of one day cell (spans over its number, a
// background), applied by MaterialCalendarView.
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public final class DayViewFacade {

    final List<Object> spans = new ArrayList<>();
    Drawable background;

    DayViewFacade() {
    }

    public void addSpan(Object span) {
        if (span != null) spans.add(span);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        background = drawable;
    }
}
