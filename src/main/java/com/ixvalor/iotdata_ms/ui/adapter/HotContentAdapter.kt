/*
 * Binds hot-list rows to item_hot_content, using the question as the title. It styles the first
 * three positions with a medal image and an icon beside the heat text, and shows later positions
 * as a plain rank number. The heat text depends on type: type 1 shows hot unchanged, and any other
 * type parses hot as an integer and scales it to ten-thousand units.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_durex.R as DurexR
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.HotContentBean
import java.text.DecimalFormat

class HotContentAdapter(val c: Context) : BaseQuickAdapter<HotContentBean, BaseViewHolder>(R.layout.item_hot_content) {
    override fun convert(helper: BaseViewHolder, item: HotContentBean) {
        // In the scaled branch, hot must be integer text. A value such as "12.5" or an empty value
        // makes toInt throw.
        val chart = if(item.type == 1){
            item.hot
        }
        else {
            val decimalFormat = DecimalFormat("0.0")
            // Divides by ten thousand and keeps one decimal. For example, "123456"
            // becomes "12.3 万热度".
            decimalFormat.format(item.hot.toInt()/10000.0) +" 万热度"
        }
        helper.setText(DurexR.id.tvTitle, item.question)
                .setVisible(DurexR.id.tvRank, helper.layoutPosition > 2)
                .setVisible(R.id.ivRank, helper.layoutPosition < 3)
                .setText(DurexR.id.tvRank, (helper.layoutPosition + 1).toString())
                .setText(DurexR.id.tvInfo, chart)
        val tvInfo = helper.getView<TextView>(DurexR.id.tvInfo)
        // The icon is removed past position 2 so that a recycled top-three row does not keep it.
        if (helper.layoutPosition > 2) {
            tvInfo.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        else{
            tvInfo.setCompoundDrawablesWithIntrinsicBounds(c.resources.getDrawable(R.mipmap.ic_hot_info), null, null, null);
        }
        // Positions from 3 onward leave ivRank unchanged, since it is already hidden there.
        when(helper.layoutPosition){
            0 -> helper.setImageResource(R.id.ivRank, R.mipmap.ic_rank1)
            1 -> helper.setImageResource(R.id.ivRank, R.mipmap.ic_rank2)
            2 -> helper.setImageResource(R.id.ivRank, R.mipmap.ic_rank3)
            else -> {}
        }
    }

}
