/*
 * Binds radio-button options from each RadioBtData's label and checked flag and forwards taps on
 * the button to the child-click listener.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.view.ViewGroup
import android.widget.RadioButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.RadioBtData
import com.google.android.flexbox.FlexboxLayoutManager

class RadioBtAdapter : BaseQuickAdapter<RadioBtData,BaseViewHolder>(R.layout.item_radiobt){
    override fun convert(helper: BaseViewHolder, item: RadioBtData) {
        val rad=helper.getView<RadioButton>(R.id.rb)
        val llR =helper.getView<ViewGroup>(R.id.root)
        rad.text=item.label
        rad.isChecked=item.isChecked
        helper.addOnClickListener(R.id.rb)
        val lp = llR.layoutParams
        // flexGrow 1 applies only when the row is laid out by a FlexboxLayoutManager, letting rows
        // in one line share its leftover width.
        if (lp is FlexboxLayoutManager.LayoutParams){
            lp.flexGrow = 1.0f
        }
    }
}
