/*
 * Shows one reward task, passed in as a serialized string, and lets the user claim it. initView
 * decodes the "info" extra and decides whether the claim button is visible from reward_status, the
 * isNow flag, and whether the date extra plus task_period days has already passed. It then fills
 * the text views. Claiming calls getChallenge, which shows a progress dialog in onStart and hides
 * it on either result. On success the screen updates its views locally and posts UpdateTask.
 * start() supplies the three extras that initView reads.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.RewardBean
import com.ixvalor.iotdata_ms.pojo.event.UpdateTask
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import kotlinx.android.synthetic.main.activity_challenge_mission.*
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.Date

class ChallengeMissionActivity : BaseActivity() {
    override val contentViewLayout: Int = R.layout.activity_challenge_mission

    lateinit var info: RewardBean.ListBean
    override fun initView() {
        super.initView()

        // The string under "info" is turned back into a ListBean by CommonUtils; start() stores it
        // under that key.
        info = CommonUtils.getObjectFromStr(intent.getStringExtra("info"), RewardBean.ListBean::class.java) as RewardBean.ListBean
        val isNow = intent.getBooleanExtra("isNow", true)
        val date = intent.getStringExtra("date")

        // The button shows only when reward_status is "2" and isNow is true. isNow defaults to
        // true when the extra is absent, and every other case hides the button.
        if (info.reward_status == "2") {
            if (isNow)
                btnGetTask.visibility = View.VISIBLE
            else
                btnGetTask.visibility = View.GONE
        } else {
            btnGetTask.visibility = View.GONE
        }

        // The cutoff is the date extra plus task_period days. For example, with task_period "10"
        // and a date eleven days ago, the cutoff is yesterday, so the button is hidden.
        val startDate = Calendar.getInstance()
        startDate.time = CommonUtils.formatStrToDate(date)
        startDate.add(Calendar.DAY_OF_MONTH, info.task_period.toInt())
        val now = Date()
        // This check runs after the status check and can only hide the button, never show it
        // again.
        if (startDate.time.before(now)) {
            btnGetTask.visibility = View.GONE
        }

        tvTaskStatus.text = info.status_name
        // Falls back to a fixed blue when status_color is empty.
        tvTaskStatus.setTextColor(Color.parseColor(if (info.status_color.isEmpty()) "#4D91D6" else info.status_color))
        tvTaskContent.text = info.content
        tvTaskTime.text = "每月${info.task_period}日前"
        tvTaskNum.text = "${info.count}人"
        tvTaskMoney.text = info.num_desc

        btnGetTask.click {
            HwsjApi.getChallenge(info.id, object : RequestCallBack<Int>() {
                override fun onSuccess(entity: Int?, message: String) {
                    hideProgressDialog()
                    //领取成功
                    btnGetTask.visibility = View.GONE
                    tvTaskStatus.text = "已领取"
                    // The count is raised locally, for example "12" shows as "13人", without
                    // reloading it from the server; info itself is left unchanged.
                    tvTaskNum.text = "${info.count.toInt() + 1}人"
                    // UpdateTask is posted so that subscribers on the default EventBus learn that
                    // the task was claimed.
                    EventBus.getDefault().post(UpdateTask())
                    tvTaskStatus.setTextColor(Color.parseColor("#4D91D6"))
                    T.show(this@ChallengeMissionActivity, "领取成功", 1)
                }

                override fun onError(exception: Throwable) {
                    //失败
                    hideProgressDialog()
                    exception.handleThrowable(this@ChallengeMissionActivity)
                }

                // The progress dialog shown here is hidden in both onSuccess and onError.
                override fun onStart() {
                    super.onStart()
                    showProgressDialog()
                }
            })
        }

    }


    companion object {
        /**
         * info must be a string that CommonUtils.getObjectFromStr can decode, and date must be in
         * a form that formatStrToDate accepts.
         */
        fun start(c: Context, info: String, isNow: Boolean, date: String) {
            c.startActivity(Intent(c, ChallengeMissionActivity::class.java)
                    .putExtra("info", info)
                    .putExtra("isNow", isNow)
                    .putExtra("date", date)
            )

        }
    }
}
