/*
 * Dismisses the operate panel, then shows a SendTicketsFragment built from an empty Bundle under
 * the tag ticket. The fragment hands the chosen ticket ids back through the OnSendTickets
 * callback.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.os.Bundle
import android.view.View
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.fragment.SendTicketsFragment

/** 操作面板点击发券 */
internal class OperateTicketsClickListener(private val converter: OperateDialogConverter,
                                           private val dialog: BaseDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        val sendTicketsFragment = SendTicketsFragment.init(Bundle())
        sendTicketsFragment.setOnSendTickets(object : SendTicketsFragment.OnSendTickets {
            // Runs when the fragment reports a selection. The ids go to sendTickets first, then
            // sendLiveMessage is called with 6 and 发券啦.
            override fun onSend(ticketIds: String) {
                converter.liveActivity.sendTickets(ticketIds)
                converter.liveActivity.sendLiveMessage("6", "发券啦")
            }

        })
        sendTicketsFragment.show(converter.liveActivity.supportFragmentManager, "ticket")

    }
}
