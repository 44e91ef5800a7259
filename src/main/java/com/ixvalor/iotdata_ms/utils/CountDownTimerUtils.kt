/*
 * A countdown shown on a TextView in whole seconds. The view stays unclickable while counting, and
 * onFinish restores its text and clickability.
 */
package com.ixvalor.iotdata_ms.utils

import android.os.CountDownTimer
import android.widget.TextView
import java.lang.ref.WeakReference

/**
 * 自定义倒计时
 */
class CountDownTimerUtils : CountDownTimer {
    /**
     * The weak reference does not keep the view alive. Once the view is collected, the next tick
     * cancels the timer.
     */
    private var mTextView: WeakReference<TextView>

    constructor(textView: TextView, millisInFuture: Long, countDownInterval: Long): super(millisInFuture, countDownInterval) {
        mTextView = WeakReference(textView)
    }
    override fun onTick(millisUntilFinished: Long) {
        if (mTextView.get() == null){
            cancle()
        }else{
            (mTextView.get() as TextView).isClickable = false //设置按钮为不可点击
            (mTextView.get() as TextView).text = "${millisUntilFinished/1000}"+" 秒" //设置倒计时时间
        }
    }

    override fun onFinish() {
        mTextView.get()?.text = "重新获取"
        mTextView.get()?.isClickable = true//重新获得点击
    }

    fun cancle() {
        cancel()
    }

}
