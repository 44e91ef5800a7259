/*
 * Serializable, mutable channel settings whose channel name defaults to "wechat", carrying an
 * editable list of Notifier recipients.
 */
package com.ixvalor.iotdata_ms.pojo

import java.io.Serializable

data class NotifyInfo(
        var channel_app_id: Int=0,
        var channel_id: String="",
        var channel_name: String="wechat",
        var account_name:String="",
        val notifiers: MutableList<Notifier> = mutableListOf()
):Serializable
