/*
 * Screen that exercises several features: it opens InnerShareActivity with a fixed ShareInfo
 * serialized to JSON, logs the weeks of the current or next month, shows three TagTextView
 * samples, posts to Weibo through Retrofit, and forwards activity results to a Weibo SSO handler.
 * A MediaRecorder is created in initView, kept in mRecorder, and released in onDestroy. wbToken
 * and mSsoHandler are public and are only read here. postWeibo therefore sends an empty token
 * whenever wbToken is still null.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.MediaRecorder
import android.os.Bundle
import androidx.annotation.LayoutRes

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.pojo.PostWeiboRepBean
import com.ixvalor.iotdata_ms.pojo.ShareInfo
import com.ixvalor.iotdata_ms.pojo.WeekOfMonth
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.TagTextView
import com.ixvalor.iotdata_ms.utils.ALog
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.ixvalor.iotdata_ms.utils.click
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.sso.SsoHandler
import kotlinx.android.synthetic.main.activity_aatest.*

import java.util.Calendar
import java.util.Date

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@SuppressLint("WrongConstant")
class AATestActivity : BaseActivity() {

    var wbToken: Oauth2AccessToken? = null
    var mSsoHandler: SsoHandler? = null
    private var mRecorder: MediaRecorder? = null

    companion object {
        fun start(c: Context) {
            c.startActivity(Intent(c, AATestActivity::class.java))
        }
    }

    @LayoutRes
    override val contentViewLayout = R.layout.activity_aatest


    override fun initView() {
        super.initView()

        tvSwitch.click {
            val shareInfo = ShareInfo("211", "7851", "示例TVC", "video", "https://images.example/test/image/10/uploadfile_1620788319291.png", "示例测试门店", "111")
            val bundle = Bundle()
            // The ShareInfo is passed as a JSON string under the "shareInfo" key, not as a
            // parcelable.
            bundle.putString("shareInfo", CommonUtils.getJsonStr(shareInfo))
            IntentUtils.skipActivity(this@AATestActivity, InnerShareActivity::class.java, bundle)
        }

        tvList.click {
            // An offset of 1 month logs next month's weeks; initView itself logs the current month
            // with offset 0.
            calculateDay(1)
        }

        // A null tag list and a one-element list show the untagged and tagged forms of the same
        // widget.
        tagText1.setContentAndTag("没有标签的呀呀呀没有标签的呀呀呀没有标签的呀呀呀没有标签的呀呀呀没有标签的呀呀呀", null)
        tagText2.setContentAndTag("审批通过了审批通过了审批通过了审批通过了审批通过了审批通过了审批通过了审批通过了", arrayListOf("审批通过"))
        tagText3.setContentAndTag("审批未通过审批未通过审批未通过审批未通过审批未通过审批未通过审批未通过审批未通过", arrayListOf("审批不通过"))

        calculateDay(0)

        var recorder = MediaRecorder()
        // The recorder is kept in the field so that onDestroy can release it.
        mRecorder = recorder

        recorder.setOnInfoListener { mr, what, extra ->
            TODO("Not yet implemented")
        }
    }

    fun calculateDay(num: Int) {
        var cal = Calendar.getInstance()
        cal.setFirstDayOfWeek(Calendar.SUNDAY) // 以周日为首  周一是2 周日是1
        cal.setTime(Date())//当前时间
        cal.add(Calendar.MONTH, num)  //增加月份
        // After this step cal stays on day 1 of the target month, because the week loop moves only
        // the clone.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1)//设置成当月第一天
        var firstDay = CommonUtils.formatDate(cal.time, "yyyy-MM-dd 00:00:00")
        ALog.e("当月第一天 $firstDay 周 ${cal.get(Calendar.DAY_OF_WEEK)}")
        var list = ArrayList<IdName>()
        //遍历当月所有周
        var firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1 //输入类型为int类型 当月第一天周几  周一是1 周日是7
        // After this mapping, Monday is 1 and Sunday is 7.
        firstDayOfWeek = if (firstDayOfWeek == 0) 7 else firstDayOfWeek//减一是为了周日是7
        var begin_c = cal.clone() as Calendar
        // Calendar.SUNDAY equals 1, so this test asks whether the month starts on Monday.
        // Otherwise it adds 8 minus the weekday: a month starting on a Wednesday (3) moves ahead 5
        // days to Monday the 6th, and one starting on a Sunday (7) moves ahead 1 day to the 2nd.
        if (firstDayOfWeek != Calendar.SUNDAY) {
            begin_c.add(Calendar.DATE, Calendar.SATURDAY + 1 - firstDayOfWeek)
        }// 判断  第一天是否是周一，如果不是 将开始时间移到下一个周一
        var days_list = ArrayList<WeekOfMonth>()
        // The loop runs while the week's Monday is still in cal's month, so the last week may end
        // in the next month. For example, a 30-day month starting on a Wednesday yields weeks
        // starting on the 6th, 13th, 20th and 27th, and the last one ends on the 3rd of the
        // following month.
        while (cal.get(Calendar.MONTH) == begin_c.get(Calendar.MONTH)) {

            var start = begin_c.getTime() //开始时间一定是周一

            begin_c.add(Calendar.DAY_OF_YEAR, 6) //开始时间加六天就是一周的结束时间
            var endD = begin_c.getTime()

            days_list.add(WeekOfMonth(start, endD))
            begin_c.add(Calendar.DAY_OF_YEAR, 1)
        }
        ALog.e("当月的每周 $days_list")

        //当月最后一天
        cal.roll(Calendar.DATE, -1)
        // Rolling DATE back from day 1 wraps around to the month's last day without changing
        // MONTH, so cal now holds, for example, the 30th or the 31st.
        val weekDayForLastMonth = cal.get(Calendar.DAY_OF_WEEK);
        var lastDay = CommonUtils.formatDate(cal.time, "yyyy-MM-dd 23:59:59")
        ALog.e("当月最后一天 $lastDay 周 ${cal.get(Calendar.DAY_OF_WEEK)}")

        for (day in 0..4) {
            list.add(IdName())
        }

    }

    fun postWeibo(content: String) {
        // A new Retrofit instance and service are built on every call, using the logging OkHttp
        // client and Gson parsing.
        val retrofit = Retrofit.Builder()
                .baseUrl("https://api.weibo.com/")
                .client(CommonUtils.getOkHttpClientWithLog())
                .addConverterFactory(GsonConverterFactory.create()) //设置使用Gson解析, 记得加入gson依赖包
                .build()
        val mApiService = retrofit.create(ApiService::class.java)

        // With no token, the request still goes out with an empty access_token.
        val access_token =  wbToken?.token ?: ""
        // enqueue is asynchronous; the outcome is only logged, and nothing is returned to the
        // caller.
        mApiService.postWeibo(access_token,content).enqueue(object : Callback<PostWeiboRepBean> {
            override fun onResponse(call: Call<PostWeiboRepBean>, response: Response<PostWeiboRepBean>) {
                val postWeiboRepBean = response.body()
                // body() is null for non-2xx responses, so only a parsed success logs the id; otherwise the response code is logged.
                if (postWeiboRepBean==null){
                    ALog.e("postWeibo failed, code " + response.code())
                }else{
                    ALog.e("发的微博的内容id是 "+postWeiboRepBean.id)
                }
            }

            override fun onFailure(call: Call<PostWeiboRepBean>, t: Throwable) {
                ALog.e("postWeibo failed: " + t.message)
            }
        })
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        // Setting the field to null after release means no later code in this file touches the
        // released recorder.
        mRecorder?.release()
        mRecorder = null
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Weibo SSO authorization completes only if the result is handed to mSsoHandler; when no
        // handler has been set, the safe call does nothing.
        mSsoHandler?.authorizeCallBack(requestCode, resultCode, data)
    }

}
