/*
 * Wires the operate panel: each of seven button ids gets its own listener, and every listener
 * reaches LiveActivity through this converter's liveActivity field. Board, beauty, tickets and
 * room info also receive the dialog so they can dismiss it.
 */
package com.ixvalor.iotdata_ms.ui.activity

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.dialog.ViewConvertListener
import com.ixvalor.iotdata_ms.ui.dialog.ViewHolder

/**
 * 操作面板对话框视图转换器：绑定面板各按钮点击行为
 */
internal class OperateDialogConverter(val liveActivity: LiveActivity) : ViewConvertListener {
    override fun convertView(holder: ViewHolder, dialog: BaseDialog) {
        holder.setOnClickListener(R.id.tv_board, OperateBoardClickListener(this, dialog))
        holder.setOnClickListener(R.id.tv_beauty, OperateBeautyClickListener(this, dialog))
        // Switch camera gets the holder so it can relabel its own button. Flash and mirror get
        // neither, so the panel stays open after those clicks.
        holder.setOnClickListener(R.id.tv_switch, OperateSwitchCameraClickListener(this, holder))
        holder.setOnClickListener(R.id.tv_flash, OperateFlashClickListener(this))
        holder.setOnClickListener(R.id.tv_tickets, OperateTicketsClickListener(this, dialog))
        holder.setOnClickListener(R.id.tv_mirror, OperateMirrorClickListener(this))
        holder.setOnClickListener(R.id.tvRoomInfo, OperateRoomInfoClickListener(this, dialog))
    }
}
