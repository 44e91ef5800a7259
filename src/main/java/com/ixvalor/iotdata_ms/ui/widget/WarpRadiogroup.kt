/*
 * A RadioGroup that lays its children out in rows, left to right, and starts a new row when the
 * next child would pass the usable width. onMeasure sums the rows to size the group, and onLayout
 * repeats the same wrap test to place each child. Both count child margins and this group's
 * padding. onLayout relies on the measured sizes from the measure pass.
 */
package com.ixvalor.iotdata_ms.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RadioGroup

class WarpRadiogroup : RadioGroup {
    constructor(c: Context) : super(c)
    constructor(c: Context, attributes: AttributeSet) : super(c, attributes)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // Example: with a width of 300, padding of 10 on each side and three 100-wide children,
        // the first two fit (220 and 320 would be the tests), so the third wraps and the content
        // width becomes 200 + 20 = 220.
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)

        val sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)

        // Children are measured before the loop reads their measuredWidth and measuredHeight.
        measureChildren(widthMeasureSpec, heightMeasureSpec)

        var width = 0
        var height = 0

        val count = childCount

        //记录每一行的宽度与高度
        var lineWidth = 0
        var lineHeight = 0


        for (i in 0 until count) {
            val child = getChildAt(i)
            val lp = child.layoutParams as ViewGroup.MarginLayoutParams
            //得到Child的宽与高
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin

            //超出可用宽度则换行
            if (lineWidth + childWidth+paddingLeft+paddingRight > sizeWidth) {
                //记录出现过的行的最大宽度
                width = Math.max(lineWidth, width)
                //叠加行高
                height += lineHeight

                lineWidth = childWidth
                lineHeight = childHeight
            } else {
                //未换行
                //叠加行宽与行高
                lineWidth += childWidth
                lineHeight = Math.max(lineHeight, childHeight)
            }

            //如果是最后一个，则将当前记录的最大宽带和当前lineWidth做比较
            if (i == count - 1) {
                //叠加行高
                height += lineHeight
                //记录出现过的行的最大宽度
                width = Math.max(lineWidth, width)
            }

        }

        width += paddingLeft+paddingRight
        height += paddingTop+paddingBottom

        // EXACTLY takes the spec size as is. Any other mode uses the content size, which is not
        // clamped to an AT_MOST limit.
        setMeasuredDimension(if (modeWidth == MeasureSpec.EXACTLY) sizeWidth else width, if (modeHeight == MeasureSpec.EXACTLY) sizeHeight else height)

    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = childCount

        val width = r - l

        // lineWith includes paddingLeft from the start, so the wrap test adds only paddingRight.
        // This matches the test in onMeasure, which adds both paddings to a width that has none.
        var lineWith = paddingLeft
        var lineHeight = 0
        var top = paddingTop
        for (i in 0 until count) {
            val child = getChildAt(i)
            val lp = child.layoutParams as ViewGroup.MarginLayoutParams

            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin


            // The same rule as in onMeasure. A child that is too wide as the first of the group
            // wraps with lineHeight 0, so top does not move.
            if (lineWith + childWidth +paddingRight> width) {
                lineWith = paddingLeft
                top += lineHeight
                lineHeight = childHeight
            } else {
                lineHeight = Math.max(lineHeight, childHeight)
            }

            // The margins shift the child inside its slot, while lineWith advances by the full
            // width including the margins.
            val left = lp.leftMargin + lineWith
            val topNow = lp.topMargin + top

            child.layout(left, topNow, left + child.measuredWidth, topNow + child.measuredHeight)


            lineWith += childWidth
        }

    }

}
