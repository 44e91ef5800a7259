/*
 * Binds comment rows showing content, nickname, time and avatar. The type constructor flag
 * switches the cover image and reply views: type 1, the default, shows them and loads the cover,
 * and any other value hides them with GONE. A click on tvReply is registered for the adapter's
 * child-click listener.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_durex.R as DurexR
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.DyCommentBean
import com.ixvalor.iotdata_ms.utils.loadCircle
import com.ixvalor.iotdata_ms.utils.loadHead
import com.ixvalor.iotdata_ms.utils.timestamp2Date

class DyCommentAdapter(private val context: Context, val type: Int = 1) : BaseQuickAdapter<DyCommentBean, BaseViewHolder>(R.layout.item_dy_comment) {

    override fun convert(helper: BaseViewHolder, item: DyCommentBean) {
        helper.setText(DurexR.id.tvTitle, item.content)
                .setText(DurexR.id.tvUserName, item.nickname)
                .setText(DurexR.id.tvTime, timestamp2Date(item.create_time * 1000))
                .setGone(DurexR.id.ivImg, type == 1)
                .setGone(R.id.tvCommentReply, type == 1)
                .setGone(DurexR.id.tvReply, type == 1)
                .addOnClickListener(DurexR.id.tvReply)

        val head = helper.getView<ImageView>(DurexR.id.ivAvatar)
        head.loadHead(item.avatar, false)
        val iv = helper.getView<ImageView>(DurexR.id.ivImg)
        // The cover is loaded only when ivImg is visible.
        if(type == 1){
            iv.loadCircle(item.cover_url)
        }
    }
}
