/*
 * Binds each Material to an item_material_approve row: it shows or hides a checkbox from the
 * adapter-wide isCheckAble flag, picks the image source or a fixed icon from the file format, and
 * fills the organization and visibility text. The flag is read only inside convert, so rows
 * already on screen keep their old checkbox state until they are bound again.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.Material
import com.ixvalor.iotdata_ms.ui.widget.TagTextView
import com.ixvalor.iotdata_ms.utils.loadGif
import com.ixvalor.iotdata_ms.utils.loadImage
import com.makeramen.roundedimageview.RoundedImageView

class MaterialApproveAdapter(private val c: Context, private val type: Int) : BaseQuickAdapter<Material, BaseViewHolder>(R.layout.item_material_approve) {
    /**
     * When false, convert also clears isCheck on each item it binds, so leaving check mode drops
     * the selections of those items.
     */
    var isCheckAble = false
    override fun convert(helper: BaseViewHolder, item: Material?) {
        val img = helper.getView<RoundedImageView>(R.id.img)
        val cbMaterial = helper.getView<CheckBox>(R.id.cbMaterial)
        val label = helper.getView<TagTextView>(R.id.label)
        if (isCheckAble) {
            cbMaterial.visibility = View.VISIBLE
        } else {
            cbMaterial.visibility = View.GONE
            // Only items bound while the flag is off are cleared; items that are not bound again
            // keep their isCheck value.
            item!!.isCheck = false
        }
        // Set from the item on every bind because holders are recycled, and a checked state from
        // an earlier item would otherwise remain.
        cbMaterial.isChecked = item!!.isCheck
        label.setText(item.name)
        // Matching is exact and case-sensitive, so "JPG" or "MP4" falls to the else branch and
        // shows the folder icon.
        when (item.format) {
            "bmp", "gif", "jpg", "png", "jpeg" ->
                loadImage(img, item.file_url)
            "avi", "mp4" -> {
                // Video rows show cover_gif, not file_url.
                loadGif(img, item.cover_gif)
            }
            "rar", "zip", "7z" -> {
                loadImage(img, "", R.mipmap.ty_yasuobao, R.mipmap.ty_yasuobao)
            }
            "mp3", "flac", "wav", "amr", "ogg", "aac", "wma" ->
                loadImage(img, "", R.mipmap.ty_yinpin, R.mipmap.ty_yinpin)
            else -> {
                loadImage(img, "", R.mipmap.ty_wenjianjia, R.mipmap.ty_wenjianjia)
            }
        }
        // Only visible_type 1 gives "全部"; any other value, including 0, gives "指定区域".
        val visibleType = if (item.visible_type == 1) "全部" else "指定区域"
        helper.setText(R.id.info, "上传组织：${item.author_org_name}").setText(R.id.tvType, "可见类型：${visibleType}")
    }
}
