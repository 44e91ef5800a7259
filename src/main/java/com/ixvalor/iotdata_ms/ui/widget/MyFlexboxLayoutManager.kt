/*
 * A FlexboxLayoutManager whose generateLayoutParams always returns
 * FlexboxLayoutManager.LayoutParams, whatever params a child brings. The three constructors only
 * pass their arguments through.
 */
package com.ixvalor.iotdata_ms.ui.widget

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager

/**
 * 重写generateLayoutParams，统一转换为FlexboxLayoutManager.LayoutParams
 */
class MyFlexboxLayoutManager : FlexboxLayoutManager {

    constructor(context: Context) : super(context)

    constructor(context: Context, @FlexDirection flexDirection: Int) : super(context, flexDirection)

    constructor(context: Context, @FlexDirection flexDirection: Int, @FlexWrap flexWrap: Int) : super(
        context,
        flexDirection,
        flexWrap
    )

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        // Each branch picks the LayoutParams copy constructor for lp's narrowed type, so margins
        // are kept when lp has them.
        return when (lp) {
            is RecyclerView.LayoutParams -> FlexboxLayoutManager.LayoutParams(lp)
            is ViewGroup.MarginLayoutParams -> FlexboxLayoutManager.LayoutParams(lp)
            else -> FlexboxLayoutManager.LayoutParams(lp)
        }
    }


}
