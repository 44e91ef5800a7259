/*
 * SwipeRefreshLayout that hands a gesture to its children once the gesture becomes a mostly
 * horizontal drag, so that horizontally scrolling content inside it does not start a refresh. The
 * start point and the drag flag are reset on each down event, and the flag is also reset on up or
 * cancel, so each decision covers one gesture.
 */
package com.ixvalor.iotdata_ms.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import kotlin.math.abs

class SuperSwiperefreshLayout(val c: Context, attr: AttributeSet) : SwipeRefreshLayout(c, attr) {
    private val mTouchSlop: Int
    private var mIsDragger = false
    private var startX = 0f
    private var startY = 0f
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                startY = ev!!.y
                startX = ev!!.x
                // 初始化标记
                mIsDragger = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (mIsDragger) {
                    // 如果是拖拽中，就不拦截事件，交给子view处理，防止viewpager等控件滑动和下拉刷新起冲突。
                   return false
                }
                val currentY = ev!!.y
                val currentX = ev.x
                // 判断滑动的距离是否超过 系统认为是拖拽的那个距离 且 水平滑动的距离大于竖直滑动的距离
                var dx = abs(currentX - startX)
                var dy = abs(currentY - startY)
                // With a slop of 16, dx 20 and dy 5 mark a horizontal drag, while dx 20 and dy 25
                // fall through to the normal refresh handling.
                if (dx > mTouchSlop && dx > dy) {
                    mIsDragger = true
                    // 不消耗事件，将事件交给子view处理
                    return false
                }
            }
            MotionEvent.ACTION_UP,MotionEvent.ACTION_CANCEL -> {
                mIsDragger = false
            }
        }

        return super.onInterceptTouchEvent(ev)
    }

    init {
        val configuration: ViewConfiguration = ViewConfiguration.get(c)
        // The paging touch slop is the threshold a horizontal move must exceed.
        mTouchSlop = configuration.scaledPagingTouchSlop
    }
}
