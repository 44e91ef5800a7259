/*
 * Shares the live room to QQ using the default type with title, store name and the qq-tagged URL,
 * but calls shareToQQ with 1 rather than the 0 the plain link share uses.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.tencent.connect.share.QQShare
import java.util.ArrayList

internal class QqImageShareListener(private val outer: ShareDialogHandler, private val dialog: BaseDialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        val params: Bundle = Bundle().apply {
            putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
            putString("title", outer.activity.liveInfo!!.title)
            putString("summary", outer.activity.liveInfo!!.storeName)
            putString("targetUrl", outer.shareUrlT + "&shareSource=qq")
            val imageList = ArrayList<String>()
            // imageUrl is sent as a list here; TextUtils.isEmpty is true for null or "", so a
            // missing cover gives an empty list instead of an empty entry.
            if (!TextUtils.isEmpty(outer.activity.liveInfo!!.cover)) {
                imageList.add(outer.activity.liveInfo!!.cover)

            }
            putStringArrayList("imageUrl", imageList)
        }
        outer.activity.shareToQQ(1, params)
        dialog.dismiss()
    }
}
