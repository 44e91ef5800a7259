/*
 * A calendar decorator that draws a dot of radius 8 in a fixed colour on each day found in the
 * given set. Days outside the set, including a null day, stay plain.
 */
package com.ixvalor.iotdata_ms.ui.widget

import android.graphics.Color

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.prolificinteractive.materialcalendarview.spans.DotSpan

/**
 * 日历上带点的日期
 */
class MissionDotView(private val dates: Set<CalendarDay>) : DayViewDecorator {

    override fun shouldDecorate(day: CalendarDay?): Boolean {
        return dates.contains(day)

    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(DotSpan(8f, Color.parseColor("#F3B940")))
    }


}
