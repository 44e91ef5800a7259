/*
 * A ViewPager that neither intercepts nor consumes touches, so touch never pages it and events
 * reach its children; it only reports a click on lift.
 */
package com.ixvalor.iotdata_ms.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class InterceptViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    // 不拦截事件，交给子控件处理
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return false
    }


    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // 抬起时触发点击，返回false不处理滑动
        if (ev?.action == MotionEvent.ACTION_UP) {
            performClick()
        }
        return false
    }


}
