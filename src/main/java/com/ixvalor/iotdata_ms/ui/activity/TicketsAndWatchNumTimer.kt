/*
 * Counts down with CountDownTimer and, on each tick, asks HwsjApi for the live room's count, then
 * overwrites tvHotNum with "热度" plus the returned popularity.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.os.CountDownTimer
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.SimpleData

/**
 * Refreshes the live room's popularity display on every tick.
 */
class TicketsAndWatchNumTimer(private val activity: WatchLiveActivity, millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {

    }

    /**
     * Each tick sends a new request without waiting for the previous one. liveInfo must be set
     * before start(), or the !! throws.
     */
    override fun onTick(millisUntilFinished: Long) {
        HwsjApi.requestLiveNum(activity.liveInfo!!.uuid,object : RequestCallBack<SimpleData>(){
            override fun onSuccess(entity: SimpleData?, message: String) {
                (activity.findViewById(R.id.tvHotNum) as TextView).text = "热度  "+entity!!.popularity
            }

            // Failures go to handleThrowable with false and leave the last shown value unchanged.
            override fun onError(exception: Throwable) {
                exception.handleThrowable(activity, false)
            }

        })
    }


}
