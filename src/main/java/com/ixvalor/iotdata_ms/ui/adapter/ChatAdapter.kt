/*
 * Renders a two-sided chat list in which view type 0 uses the left layout and type 1 the right
 * one. convert picks text, image or mini content from messageType. Image rows size their ImageView
 * through reSizeImage, either from stored dimensions or, when image_width is 0, from the loaded
 * drawable inside a Glide listener. The mini block is toggled only for type 1 rows. Every row also
 * sets the text, the time and a head image.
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
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.ChatMsg
import com.ixvalor.iotdata_ms.utils.loadHead
import com.ixvalor.iotdata_ms.utils.loadImage
import com.luck.picture.lib.tools.ScreenUtils

class ChatAdapter(private val context: Context, data: MutableList<ChatMsg>, val userHead: String) :
    BaseMultiItemQuickAdapter<ChatMsg, BaseViewHolder>(data) {

    /**
     * These type values must match the item type each ChatMsg reports, or no layout is found for a
     * row.
     */
    init {
        addItemType(0, R.layout.item_chat_left)
        addItemType(1, R.layout.item_chat_right)
    }

    override fun convert(helper: BaseViewHolder, item: ChatMsg) {
        // Fetched before branching because both image paths resize this view.
        val img = helper.getView<ImageView>(R.id.tvImgMsg)
        when (item.messageType) {
            "image" -> {
                helper.setGone(R.id.tvTextMsg, false)
                    .setVisible(R.id.tvImgMsg, true)
                if (helper.itemViewType == 1)
                    helper.setGone(R.id.lyMiniMsg, false)
                // With no stored width, the size is known only after loading; onResourceReady
                // rewrites layoutParams, and returning false lets Glide still set the drawable.
                if (item.image_width == 0)
                    Glide.with(context)
                        .load(item.imageUrl)
                        .listener(object : RequestListener<Drawable> {
                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // resource!! throws if Glide reports a null drawable.
                                val list = reSizeImage(resource!!.intrinsicWidth, resource.intrinsicHeight)
                                val layoutParams = img.layoutParams
                                layoutParams.width = list[0]
                                layoutParams.height = list[1]
                                img.layoutParams = layoutParams
                                return false
                            }

                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // On failure the view keeps its previous layout params.
                                return false
                            }
                        })
                        .transform(RoundedCorners(10))
                        .into(img)
                else {
                    // Stored dimensions let the view be sized before the request starts.
                    val list = reSizeImage(item.image_width, item.image_height)
                    val layoutParams = img.layoutParams
                    layoutParams.width = list[0]
                    layoutParams.height = list[1]
                    img.layoutParams = layoutParams
                    Glide.with(context)
                        .load(item.imageUrl)
                        .transform(RoundedCorners(10))
                        .into(img)
                }
                helper.addOnClickListener(R.id.tvImgMsg)
            }
            "mini" -> {
                helper.setGone(R.id.tvTextMsg, false)
                    .setGone(R.id.tvImgMsg, false)
                if (helper.itemViewType == 1) {
                    helper.setGone(R.id.lyMiniMsg, true)
                        .setText(R.id.tvMiniTitle, item.text)
                    // An empty imageUrl falls back to Constants.brandLogo.
                    if (item.imageUrl.isEmpty()) {
                        loadImage(helper.getView(R.id.tvMiniImg), Constants.brandLogo)
                    } else
                        loadImage(helper.getView(R.id.tvMiniImg), item.imageUrl)
                }

            }
            else -> {
                helper.setVisible(R.id.tvTextMsg, true)
                    .setGone(R.id.tvImgMsg, false)
                if (helper.itemViewType == 1)
                    helper.setGone(R.id.lyMiniMsg, false)
            }
        }
        // Text is set for every type, even where the text view is hidden.
        helper.setText(R.id.tvTextMsg, item.text)
            .setText(com.ixvalor.iotdata_durex.R.id.tvTime, item.time)
        helper.setGone(com.ixvalor.iotdata_durex.R.id.tvTime, item.isShowTime)
        // isSender 0 shows the constructor's userHead; any other value shows the current user's
        // head_image.
        loadHead(
            helper.getView(R.id.head),
            if (item.isSender == 0) userHead else Constants.user.head_image,
            true, ""
        )
    }

    /**
     * Returns [width, height]; the 0.1 scaling cancels in the ratios, and only the aspect ratio
     * matters. A zero height gives an infinite ratio, which takes the first branch with height 0.
     */
    fun reSizeImage(width: Int, height: Int): List<Int> {
        var imgWidth: Int
        var imgHegiht: Int
        val widthFl = (width * 0.1).toFloat()
        val heightFl = (height * 0.1).toFloat()
        val diffValue = heightFl / widthFl

        // Wider images: on a 1080x1920 screen, 800x600 has ratio 1.33, giving width (1080-200)/2 =
        // 440 and height 0.75*440 = 330.
        if (widthFl / heightFl > 0.5) {
            imgWidth = ((ScreenUtils.getScreenWidth(context) - 200) / 2).toInt()
            imgHegiht = (diffValue * imgWidth).toInt()
        } else {
            // Tall images: 300x1000 gives width 270 and height 900; 100x1000 would give 2700 and
            // is capped at 960.
            imgWidth = (ScreenUtils.getScreenWidth(context) / 4).toInt()
            imgHegiht = (diffValue * imgWidth).toInt()
            if (imgHegiht > ScreenUtils.getScreenHeight(context) / 2) imgHegiht =
                ScreenUtils.getScreenHeight(context) / 2
        }

        return listOf(imgWidth, imgHegiht)
    }
}
