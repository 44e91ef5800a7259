/*
 * Shows a chat thread in which each message uses the left or right bubble layout, chosen by its
 * item type. An image message is loaded with Glide, and once the drawable is ready the ImageView
 * is resized through reSizeImage so the bubble follows the image's aspect ratio. A text message
 * shows its text and hides the image view. Every row also gets a formatted time and the sender's
 * avatar, and image views register a child click for the adapter's listener.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_durex.R as DurexR
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.DyFansMsgBean
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.loadHead
import com.luck.picture.lib.tools.ScreenUtils

class DyChatAdapter(private val context: Context, data: List<DyFansMsgBean>) :
        BaseMultiItemQuickAdapter<DyFansMsgBean, BaseViewHolder>(data) {
    init {
        // An item type of 1 uses the left bubble and 0 uses the right one. Any other type has no
        // registered layout.
        addItemType(1, R.layout.item_chat_left)
        addItemType(0, R.layout.item_chat_right)
    }

    override fun convert(helper: BaseViewHolder, item: DyFansMsgBean) {
        val tvImgMsg = helper.getView<ImageView>(R.id.tvImgMsg)
        when (item.msg_type) {
            "img" -> {
                // setGone with false sets the view to GONE, so the hidden text takes no space.
                // setVisible with false would only make it INVISIBLE.
                helper.setGone(R.id.tvTextMsg, false)
                        .setVisible(R.id.tvImgMsg, true)

                Glide.with(context).load(item.msg)
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                return false
                            }

                            // The resize runs before Glide hands the drawable to the view, because
                            // returning false lets Glide go on and set it. The !! assumes Glide
                            // supplies a non-null drawable here.
                            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                val size = reSizeImage(resource!!.intrinsicWidth, resource.intrinsicHeight)

                                val lp = tvImgMsg.layoutParams
                                lp.width = size[0]
                                lp.height = size[1]
                                tvImgMsg.layoutParams = lp
                                return false
                            }
                        })
                        .transform(RoundedCorners(10))
                        .into(tvImgMsg)
                helper.addOnClickListener(R.id.tvImgMsg)

            }
            else -> {
                helper.setVisible(R.id.tvTextMsg, true)
                        .setGone(R.id.tvImgMsg, false)
            }
        }

        // The text is set even for image messages, where tvTextMsg is gone and the value is not
        // seen.
        helper.setText(R.id.tvTextMsg, item.msg)
                .setText(DurexR.id.tvTime, CommonUtils.formatDate(item.created_at))

        val head = helper.getView<ImageView>(R.id.head)
        head.loadHead(item.fans_header, true)
    }

    // Scales an image to a width derived from the screen width, keeping its aspect ratio.
    fun reSizeImage(width:Int, height:Int): List<Int> {
        // The 0.1 scaling cancels out in both ratios, so only the aspect ratio matters.
        val widthImg: Float = (width * 0.1).toFloat()
        val heightImg: Float = (height * 0.1).toFloat()
        val whHeightImg = heightImg / widthImg
        val screenWigth = ScreenUtils.getScreenWidth(context)
        val whImg = widthImg / heightImg
        var resWidth : Int
        var resHeight : Int
        // Images that are wider than half their height get a width of (screen − 200)/2. For an
        // 800×600 image on a 1080-wide screen, that gives a width of 440 and a height of 0.75 ×
        // 440 = 330.
        if (whImg > 0.5) {
            resWidth = (screenWigth-200) / 2
            resHeight = (whHeightImg * resWidth).toInt()
        } else {
            // Tall images, where width/height ≤ 0.5, get a quarter of the screen width. A 300×1000
            // image on a 1080-wide screen gives 270 × 900, and the height is then capped at half
            // the screen height.
            resWidth = screenWigth / 4
            resHeight = (whHeightImg * resWidth).toInt()
            if (resHeight > ScreenUtils.getScreenHeight(context) / 2) {
                resHeight = ScreenUtils.getScreenHeight(context) / 2
            }
        }
        return listOf(resWidth, resHeight)
    }

}
