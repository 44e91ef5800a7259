/*
 * Shows a paged list of replay recordings for one live room, with a header of the host's avatar,
 * name and store name above the list. The room arrives as a JSON string extra, which initView
 * parses into roomInfo. getData then requests page mPage of records for that room's user_id and
 * hands the result to the shared base callback. Each row shows a cover, a title, a formatted
 * creation date and a duration. Tapping a row opens WatchRecordActivity with that record
 * serialized back to JSON.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.pojo.IntroInfo
import com.ixvalor.iotdata_ms.pojo.LiveRoomInfo
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.loadHead
import com.makeramen.roundedimageview.RoundedImageView

/**
 *  描述：直播回放
 */
class RoomRecordActivity : BaseRvActivity<IntroInfo>() {
    private lateinit var roomInfo: LiveRoomInfo

    companion object {
        /**
         * The room is passed as a JSON string, so callers serialize a LiveRoomInfo first; initView
         * parses it back under the same key.
         */
        fun start(c: Context,roomInfo: String) {
            c.startActivity(Intent(c, RoomRecordActivity::class.java)
                .putExtra("roomInfo",roomInfo))
        }
    }

    private lateinit var headerView: View

    override fun initRvSetting() {
        mDividerColor = Color.TRANSPARENT
        mDividerHeight = 24
    }

    override fun initView() {
        // roomInfo is lateinit and getData reads it, so it is parsed here, before the base setup
        // runs.
        roomInfo = CommonUtils.getObjectFromStr(intent.getStringExtra("roomInfo"), LiveRoomInfo::class.java)
        super.initView()
        headerView = View.inflate(this, R.layout.layout_room_record_header, null)
        val userHead = headerView.findViewById<ImageView>(R.id.userHead)
        val userName = headerView.findViewById<TextView>(R.id.userName)
        val storeName = headerView.findViewById<TextView>(R.id.storeName)
        loadHead(userHead,roomInfo.head_image, false, "")
        userName.text = roomInfo.user_name
        storeName.text = roomInfo.storeName
        var container = findViewById<ConstraintLayout>(R.id.base_rv_container_layout)
        // The layout params are needed because the header was inflated with a null parent and so
        // has no layout params of its own.
        container.addView(headerView,ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT))
        addLayout(headerView,ADD_TO_TOP)
    }

    override fun getTitleText(): String {
        return "直播回放"
    }

    override fun getItemLayout(): Int {
        return R.layout.item_room_record
    }

    override fun initViewHolder(helper: BaseViewHolder, item: IntroInfo) {
        Glide.with(this).load(item.cover).into(helper.getView<RoundedImageView>(R.id.ivCover))
        helper.setText(R.id.tvTitle,item.title)
        helper.setText(R.id.tvLiveTime,CommonUtils.formatDate(item.create_time))
        helper.setText(R.id.tvDuration,CommonUtils.formatTime(item.duration))
    }

    override fun getData() {
        // The room's user_id is converted with toInt and sent with the current page number mPage;
        // responses go to the base class's shared callback.
        HwsjApi.getRoomRecordList(roomInfo.user_id.toInt(),mPage,mBaseRequestCallBack)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<IntroInfo, BaseViewHolder>, view: View, position: Int) {
    }

    override fun onItemClick(adapter: BaseQuickAdapter<IntroInfo, BaseViewHolder>, view: View, position: Int) {
        val data = adapter.data[position]
        WatchRecordActivity.start(this, CommonUtils.getJsonStr(data))
    }
}
