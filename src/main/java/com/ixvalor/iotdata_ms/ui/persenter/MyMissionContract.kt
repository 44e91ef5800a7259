/*
 * Defines the contract for the mission calendar screen. The presenter fetches missions for an id
 * and a month. The view can mark calendar days using a map from each day to its missions.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import com.ixvalor.iotdata_ms.pojo.MyMissionBean
import com.prolificinteractive.materialcalendarview.CalendarDay

interface MyMissionContract {
    interface Presenter : IPresenter<MyMissionListView> {
        fun getMission(id: String,month:String)


    }

    interface MyMissionListView : BaseView.BaseListView {
        fun showDot(map: Map<CalendarDay, MutableList<MyMissionBean>>)
    }
}
