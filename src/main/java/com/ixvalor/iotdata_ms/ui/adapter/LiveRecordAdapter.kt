/*
 * Fills one row of a live record list with the title, the formatted creation time, the duration,
 * the total audience, the peak popularity and the like count.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.IntroInfo
import com.ixvalor.iotdata_ms.utils.CommonUtils

class LiveRecordAdapter : BaseQuickAdapter<IntroInfo, BaseViewHolder>(R.layout.item_live_record) {

    override fun convert(helper: BaseViewHolder, item: IntroInfo) {
        helper.setText(com.ixvalor.iotdata_durex.R.id.tvTitle, item.title)
                .setText(R.id.tvLiveInfo,
                        "时间：${CommonUtils.formatDate(item.create_time, "yyyy年MM月dd日 HH:mm:ss")}" +
                                "\n时长：${getHour(item.stream_play_time)}" +
                                "\n观看人数：${item.total_audience_num}")
                .setText(R.id.tvLiveNumInfo,
                        "最高热度：${item.max_popularity}" +
                                "\n收获点赞：${item.zan_count}")
    }

    /**
     * Treats time as seconds and drops the leftover seconds. For example, 3725 gives 62 minutes,
     * which shows as "1小时2分钟"; 3600 shows as "1小时". Anything under 60 shows as "1分钟", so the
     * result is never empty.
     */
    private fun getHour(time: Int): String {
        val totalMinute = time / 60
        val hour = totalMinute / 60
        val minute = totalMinute % 60

        return "${if (hour >= 1) "${hour}小时" else ""}${if (minute >= 1) "${minute}分钟" else if (hour >= 1) "" else "1分钟"}"
    }

}
