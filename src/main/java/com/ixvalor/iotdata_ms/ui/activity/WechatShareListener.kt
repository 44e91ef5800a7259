/*
 * Shares the live room to WeChat, choosing by the signed-in user's group. group_id 300 gets a
 * mini-program share built from the user's store name, the activity's shareUrl, the live ids and
 * shareId. Every other group gets a plain share of type 0 with liveInfo's storeName and the
 * handler's shareUrlT. Both URLs get shareSource=weixin, and the dialog closes either way.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.view.View
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog

internal class WechatShareListener(private val outer: ShareDialogHandler, private val dialog: BaseDialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (Constants.user.group_id == 300) {
            outer.activity.shareToWechatMini(
                1,
                outer.activity.liveInfo!!.title,
                Constants.user.current_user_store_role.store_name,
                outer.activity.shareUrl + "&shareSource=weixin",
                outer.activity.liveInfo!!.cover,
                outer.activity.liveInfo!!.userid.toString(),
                outer.activity.liveInfo!!.id.toString(),
                outer.activity.liveInfo!!.userid.toString(),
                outer.activity.shareId
            )
        } else {
            outer.activity.shareToWechat(
                0, outer.activity.liveInfo!!.title,
                outer.activity.liveInfo!!.storeName,
                outer.shareUrlT + "&shareSource=weixin",
                outer.activity.liveInfo!!.cover
            )
        }
        dialog.dismiss()
    }
}
