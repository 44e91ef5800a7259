/*
 * Binds each work item into an item_work row. The item's status picks a badge and decides which of
 * the share, modify and cancel buttons are enabled. isCheckAble switches the row between its
 * operate bar and a selection checkbox. The title, counts, cover and creation time fill the other
 * views, and taps on the three buttons go to the adapter's child click listener.
 */
package com.ixvalor.iotdata_ms.ui.adapter

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.IntroInfo
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.makeramen.roundedimageview.RoundedImageView

class WorkListAdapter (private val c:Context) :
    BaseQuickAdapter<IntroInfo, BaseViewHolder>(R.layout.item_work) {

    /**
     * When true, rows hide the operate bar and show checkboxes. convert reads this on every bind,
     * so a change only shows once rows are rebound.
     */
    var isCheckAble = false
    override fun convert(helper: BaseViewHolder, item: IntroInfo?) {
        val img = helper.getView<RoundedImageView>(R.id.img)
        val workStatus = helper.getView<ImageView>(R.id.work_status)
        val cbWork = helper.getView<CheckBox>(R.id.cbWork)
        val clOperate = helper.getView<ConstraintLayout>(R.id.clOperate)
        val tvShare = helper.getView<TextView>(R.id.tvShare)
        val tvModify = helper.getView<TextView>(R.id.tvModify)
        val tvCancel = helper.getView<TextView>(R.id.tvCancel)
        // Rows are recycled, so the cancel label and the enable flags are reset here before the
        // status branch below narrows them.
        tvCancel.setText("下架")
        tvCancel.isEnabled = true
        tvModify.isEnabled = true
        // Status 0 disables share and cancel, 1 also disables modify, 50 disables share and swaps
        // the cancel label to the other text, and 99 enables share.
        when(item!!.status){
            0 -> {
                workStatus.visibility = View.VISIBLE
                workStatus.background = c.resources.getDrawable(R.mipmap.yituigao)
                tvShare.isEnabled = false
                tvCancel.isEnabled = false
            }
            1 -> {
                workStatus.visibility = View.VISIBLE
                workStatus.background = c.resources.getDrawable(R.mipmap.shenhezhong)
                tvShare.isEnabled = false
                tvModify.isEnabled = false
                tvCancel.isEnabled = false
            }
            50 -> {
                workStatus.visibility = View.VISIBLE
                workStatus.background = c.resources.getDrawable(R.mipmap.yixiajia)
                tvShare.isEnabled = false
                tvCancel.setText("上架")
            }
            99 -> {
                workStatus.background = c.resources.getDrawable(R.mipmap.shangjia)
                tvShare.isEnabled = true
            }

        }
        // In select mode only status 99 rows get a visible checkbox. Other rows use INVISIBLE
        // rather than GONE, so they keep the space the checkbox would take.
        if(isCheckAble){
            clOperate.visibility = View.GONE
            cbWork.visibility = when(item.status){
                99 -> View.VISIBLE
                else -> View.INVISIBLE
            }
        }else{
            cbWork.visibility = View.GONE
            clOperate.visibility = View.VISIBLE
        }
        cbWork.isChecked = item.isCheck
        helper.setVisible(R.id.tvDownload,false)
            .setVisible(R.id.tvDuration,false)
        Glide.with(c).load(item.cover).placeholder(R.drawable.app_images_default_placeholder).into(img)

        // Clicks on these three views reach the adapter's OnItemChildClickListener with this row's
        // position, so the owning screen decides what each action does.
        helper.addOnClickListener(R.id.tvShare,R.id.tvModify,R.id.tvCancel)

        helper.setText(R.id.label,item.title)
            .setText(R.id.like_count, item.zan_count.toString())
            .setText(R.id.comment_count, item.comment_count.toString())
            .setText(R.id.watch_count,item.browser_count.toString())
            .setText(R.id.share_count,item.share_count.toString())
            .setText(R.id.info, CommonUtils.formatDate(item.create_time, "yyyy-MM-dd HH:mm"))

    }
}
