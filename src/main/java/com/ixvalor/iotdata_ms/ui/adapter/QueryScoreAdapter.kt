/*
 * Lists score indicators with achieved count, required count, completion percentage and a status
 * icon chosen by the month held in selectedTime. Assigning selectedTime redraws every row, so the
 * icons follow the chosen month.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.QueryScoreBean
import com.prolificinteractive.materialcalendarview.CalendarDay

class QueryScoreAdapter : BaseQuickAdapter<QueryScoreBean,BaseViewHolder>(R.layout.item_queryscore){

    var selectedTime:CalendarDay = CalendarDay.today()
    set(value) {
        field = value
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: QueryScoreBean) {
        helper.setText(R.id.score_type,item.indicator_name)
                .setText(R.id.completed,item.realCount)
                .setText(R.id.percent,"${String.format("%.2f",(item.realCount.toDouble() / item.count.toDouble() *100))}%")
        helper.setText(R.id.score_request,"${item.count}")
        // Year and month are compared, so only the current month of this year is treated as current.
        if (selectedTime.year == CalendarDay.today().year && selectedTime.month == CalendarDay.today().month){
            helper.setImageResource(com.ixvalor.iotdata_durex.R.id.status,R.mipmap.jxz)
        }else{
            // For any month other than the current one, ydb shows when realCount equals count, and
            // bdb shows otherwise.
            if (item.realCount == item.count){
                helper.setImageResource(com.ixvalor.iotdata_durex.R.id.status,R.mipmap.ydb)
            }else{
                helper.setImageResource(com.ixvalor.iotdata_durex.R.id.status,R.mipmap.bdb)
            }
        }
    }
}
