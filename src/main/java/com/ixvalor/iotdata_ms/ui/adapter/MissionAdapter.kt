/*
 * Binds MyMissionBean items to a mission row showing the task name, the end, the type, the reward
 * points and a fixed icon, plus a status label and color chosen from disTask.task_status. Statuses
 * 1 to 6 each map to a text and a color resource; any other value gives empty text.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.MyMissionBean

class MissionAdapter : BaseQuickAdapter<MyMissionBean, BaseViewHolder>(R.layout.item_mission) {
    override fun convert(helper: BaseViewHolder, item: MyMissionBean) {
        // Points are shown as "+N 积分", with N taken from reward_point.
        helper.setText(R.id.mission_name, item.disTask.task_name)
            .setText(R.id.mission_deadline, item.disTask.end)
            .setText(R.id.mission_type, item.typeName)
            .setText(R.id.mission_ponits, "+${item.disTask.reward_point} 积分")
            .setImageResource(R.id.icon, R.mipmap.rw_hy)
        //1 待领取 2进行中 3待审核 4被驳回 5 已完成
        val tvStatus = helper.getView<TextView>(R.id.mission_status)
        var status: String? = null
        // These starting values are always overwritten, since every branch of the when, including
        // else, assigns both.
        var color = R.color.mission_status_done
        when (item.disTask.task_status) {
            1 -> {
                status = "待领取"
                color = R.color.mission_status_doing
            }
            2 -> {
                status = "进行中"
                color = R.color.mission_status_doing
            }
            3 -> {
                status = "待审核"
                color = R.color.mission_status_wait
            }
            4 -> {
                status = "被驳回"
                color = R.color.mission_status_reject
            }
            5 -> {
                status = "已完成"
                color = R.color.mission_status_done
            }

            // The status list in the comment above stops at 5; status 6 shows "已超时" and uses the
            // same color as done.
            6 -> {
                status = "已超时"
                color = R.color.mission_status_done
            }
            else -> {
                status = ""
                // Zero marks "no resource". It is passed straight to setTextColor, and the int
                // color 0 is fully transparent.
                color = 0
            }
        }
        tvStatus.text = status
        // color holds a color resource id, which must be resolved before use
        tvStatus.setTextColor(if (color != 0) tvStatus.context.resources.getColor(color) else color)
    }
}
