/*
 * Flips isOpenMirror, then applies that same new value to both push and preview mirroring so the
 * two stay matched. Finally it passes a message naming the new state to T.show.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.ixvalor.iotdata_ms.ui.widget.T

/** 操作面板点击推流镜像 */
internal class OperateMirrorClickListener(private val converter: OperateDialogConverter) : View.OnClickListener {
    override fun onClick(v: View) {
        converter.liveActivity.isOpenMirror = !converter.liveActivity.isOpenMirror
        converter.liveActivity.mAlivcLivePusher!!.setPushMirror(converter.liveActivity.isOpenMirror)
        converter.liveActivity.mAlivcLivePusher!!.setPreviewMirror(converter.liveActivity.isOpenMirror)
        // True gives 开启 and false gives 关闭, which is spliced into the message.
        val str = if (converter.liveActivity.isOpenMirror) "开启" else "关闭"
        T.show(converter.liveActivity, "推流镜像已$str", 2)
    }
}
