/*
 * Forwards the index chosen in the attachment popup to the activity's showWidget.
 */
package com.ixvalor.iotdata_ms.ui.activity

/**
 * 内容确认监听器
 */
internal class AttachesConfirmListener(private val handler: ShowAttachesListener) : ((Int) -> Unit) {
    override fun invoke(i: Int) {
        handler.activity.showWidget(i)
    }
}
