/*
 * Click handler that shows the activity's attachments in a bottom popup, or a notice when the list
 * is null or empty.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.ixvalor.iotdata_ms.ui.dialog.widget.WidgetBottomPopup
import com.ixvalor.iotdata_ms.ui.widget.T
import com.lxj.xpopup.XPopup

/**
 * 显示内容挂件点击监听器
 */
internal class ShowAttachesListener(val activity: VideoActivity) : ((View) -> Unit) {
    override fun invoke(it: View) {
        if (activity.attaches.isNullOrEmpty()) {
            T.show(activity, "无内容挂件", 2)
            return
        }
        val popup = XPopup.Builder(activity).asCustom(WidgetBottomPopup(activity, activity.attaches)) as WidgetBottomPopup
        // Confirming an item in the popup calls back through this listener into
        // activity.showWidget.
        popup.confirmListener = AttachesConfirmListener(this)
        popup.show()
    }
}
