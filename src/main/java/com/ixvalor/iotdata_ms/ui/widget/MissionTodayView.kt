/*
 * A calendar decorator that gives the supplied drawable as background to the one day equal to the
 * given CalendarDay, compared with CalendarDay's equals.
 */
package com.ixvalor.iotdata_ms.ui.widget

import android.graphics.drawable.Drawable

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade

/**
 * 当天的背景样式：
 */
class MissionTodayView(private val calendarDay: CalendarDay, private val drawable: Drawable) : DayViewDecorator {
    override fun shouldDecorate(day: CalendarDay?): Boolean {
        return calendarDay == day
    }

    override fun decorate(view: DayViewFacade) {
        view.setBackgroundDrawable(drawable)
    }

}
