/*
 * Turns a mostly horizontal fling over this ConstraintLayout into one of two callbacks on a
 * DoActionListener: a rightward fling calls doPre and a leftward one calls doNext. Every touch
 * goes first through a GestureDetector in dispatchTouchEvent, which reports flings to onFling.
 * When onFling claims a gesture, the event stops there and children never see it.
 * setActionListener must be called before the first qualifying fling, because the listener is a
 * lateinit field.
 */
package com.ixvalor.iotdata_ms.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent

import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.abs

/**
 * 可识别左右滑动手势的ConstraintLayout
 */
class FlingCLayout @JvmOverloads constructor(
    c: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(c, attrs, defStyleAttr), GestureDetector.OnGestureListener {

    //手势监听类
    private val gestureDetector: GestureDetector

    //事件处理接口实例
    private lateinit var mActionListener: DoActionListener

    init {
        //gestureDetector初始化
        gestureDetector = GestureDetector(c, this)
    }

    /*
    定义滑动事件接口
    */
    interface DoActionListener {
        fun doPre()
        fun doNext()
    }

    /*
    setter方法：设置事件监听器
    */
    fun setActionListener(action: DoActionListener) {
        // This replaces any earlier listener. Until it is called, a qualifying fling throws,
        // because the lateinit field is still unset.
        mActionListener = action
    }

    /**
     * 手势回调实现：
     */

    /*
       e1 按下时的事件
       e2 触发滑动的事件
       velocityX X方向上的速度
       velocityY Y方向上的速度
       */
    override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {

        //先定义一个值存储距离
        val XMinDistance = 200

        // A fling counts only with more than 200 px of horizontal travel, under 50 px of vertical
        // drift and an X speed above 100. For example, a press at x=100 and a lift at x=350 with
        // 20 px vertical drift is a right fling, since 250 > 200.
        if ((e2.x - e1.x) > XMinDistance && abs(e2.y - e1.y) < 50 &&

            abs(velocityX) > 100
        ) {
            //"向右滑动："
            //接口的传递
            mActionListener.doPre()
            // Returning true marks the fling as consumed, so dispatchTouchEvent returns true
            // without calling super.
            return true
        }
        else if ((e1.x - e2.x) > XMinDistance && abs(e1.y - e2.y) < 50 &&
            (
                    abs(velocityX) > 100
                    )
        ) {
            //"向左滑动：";
            //接口的传递
            mActionListener.doNext()
            return true
        }
        //无论如何最后都得有个false
        return false
    }


    /**
     * Returning false here lets the down event go on to super.dispatchTouchEvent and the children.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        //如果返回true，此次事件循环结束
        return false
    }

    //拖动事件：可用于“上/下”事件引发的效果控制
    //e1:按下时的事件   e2:拖动过程中的事件  distance：x方向拖动的距离
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent?) {


    }

    //长按事件触发
    override fun onLongPress(e: MotionEvent?) {

    }

    //单击事件触发
    override fun onSingleTapUp(e: MotionEvent?): Boolean {
        return false
    }

    /**
     * 先交给手势识别处理触摸事件
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        //返回true，事件循环结束,不再执行执行其他方法
        if (gestureDetector.onTouchEvent(ev)) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP) {
            // performClick on lift keeps click and accessibility handling tied to touches that end
            // here.
            performClick()
        }
        return gestureDetector.onTouchEvent(event)
    }


}
