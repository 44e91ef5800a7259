/*
 * Opens a popup anchored to the ivLiveMore view that lists the live stream's rtmp_pull_list and
 * receives the activity's current checkIndex. Picking an entry stores its index back in checkIndex
 * and then calls switchResolution. A null or empty list makes the click do nothing.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.dialog.LiveAttachPopup
import com.lxj.xpopup.XPopup
import com.noober.background.view.BLTextView

internal class LiveMoreClickListener(private val activity: WatchLiveActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // liveInfo must be non-null here, or the !! throws.
        if (activity.liveInfo!!.rtmp_pull_list !=null && activity.liveInfo!!.rtmp_pull_list.size > 0) {
             val view1:LiveAttachPopup = XPopup.Builder(activity)
                    .atView(activity.findViewById<BLTextView>(R.id.ivLiveMore))
                    .offsetX(6)
                    .offsetY(6)
                    .hasShadowBg(false)
                    .asCustom(LiveAttachPopup(activity, activity.liveInfo!!.rtmp_pull_list, activity.checkIndex))
                    .show() as LiveAttachPopup
            // The listener is set on the popup instance that show() returns, after the popup is
            // already showing.
            view1.confirmListener = { o ->
                activity.checkIndex = o
                activity.switchResolution()
            }
        }
    }
}
