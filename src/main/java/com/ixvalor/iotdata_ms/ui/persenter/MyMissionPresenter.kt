/*
 * Loads one month of missions for an id and gives the view both the flat list and the same
 * missions grouped by the calendar day on which each task ends. getMission cancels any request
 * still running before it creates a new callback, so only the latest month's result reaches the
 * view, and detachView cancels it as well. The callback drives the view: loading on start, empty
 * for a null or empty list, error plus handleThrowable on failure.
 */
package com.ixvalor.iotdata_ms.ui.persenter

import android.content.Context
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.MyMissionBean
import com.prolificinteractive.materialcalendarview.CalendarDay
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class MyMissionPresenter(private val c: Context): BasePresenter<MyMissionContract.MyMissionListView>(), MyMissionContract.Presenter {

    /**
     * Holds the latest request so the next getMission or detachView can cancel it; it is lateinit,
     * so it is checked with isInitialized before use.
     */
    lateinit var mTaskRequest: RequestCallBack<List<MyMissionBean>>

    override fun getMission(id: String, month: String) {
        if (this::mTaskRequest.isInitialized) {
            mTaskRequest.cancelRequest()
        }
        mTaskRequest = object :RequestCallBack<List<MyMissionBean>>(){
            override fun onStart() {
                mRootView?.showLoading()
            }
            override fun onSuccess(entity: List<MyMissionBean>?, message: String) {
                if (entity.isNullOrEmpty()) {
                    mRootView?.showEmpty()
                }else{
                    // missions grouped by the day their task ends
                    val dotMap = mutableMapOf<CalendarDay, MutableList<MyMissionBean>>()
                   entity.forEach {
                        // The key is the text before the first space of disTask.end, parsed with
                        // pattern yyyy-MM-dd, so an end value that lacks that shape makes
                        // LocalDate.parse throw. Missions that end on the same day share one list,
                        // kept in arrival order.
                        if(dotMap.containsKey(CalendarDay.from(LocalDate.parse(it.disTask.end.split(" ")[0], DateTimeFormatter.ofPattern("yyyy-MM-dd"))))){
                            dotMap[CalendarDay.from(LocalDate.parse(it.disTask.end.split(" ")[0], DateTimeFormatter.ofPattern("yyyy-MM-dd")))]?.add(it)
                        }else{
                            dotMap[CalendarDay.from(LocalDate.parse(it.disTask.end.split(" ")[0], DateTimeFormatter.ofPattern("yyyy-MM-dd")))] = mutableListOf(it)
                        }
                    }
                    // The day map goes to the calendar first, then the full list goes to the list
                    // view.
                    mRootView?.showDot(dotMap)
                    mRootView?.showContents(entity)
                }
            }

            override fun onError(exception: Throwable) {
                mRootView?.showError()
                exception.handleThrowable(c)
            }
        }
        HwsjApi.getTaskByMonth(id,month,mTaskRequest)
    }

    override fun detachView() {
        super.detachView()
        if (this::mTaskRequest.isInitialized) {
            mTaskRequest.cancelRequest()
        }
    }
}
