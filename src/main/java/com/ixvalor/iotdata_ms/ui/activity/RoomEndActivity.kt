/*
 * Shows the end-of-live summary screen for one room. Room data arrives as a JSON string in the
 * intent. When that string is empty, or the parsed room has no user name, the room is fetched from
 * the server instead. initData then fills the header, the stats, a status banner and the goods
 * list. initData needs roomInfo to be set, so it runs either right away or from the request's
 * success callback. The live-room button opens RoomRecordActivity with roomInfo turned back into
 * JSON.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.Good
import com.ixvalor.iotdata_ms.pojo.LiveRoomInfo
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewAdapter
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewDivider
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewHolder
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.loadHead
import com.ixvalor.iotdata_ms.utils.loadImage
import kotlinx.android.synthetic.main.activity_room_end.*

class RoomEndActivity : BaseActivity() {
    // Built only when the room status is neither "-1" nor "3" and goods_list is non-empty;
    // otherwise it stays null.
    private var adapter: RecycleViewAdapter<Good>? = null
    // Set either from the intent JSON or from the server response, so any code that runs outside
    // initData checks isInitialized first.
    private lateinit var roomInfo: LiveRoomInfo
    override val contentViewLayout: Int = R.layout.activity_room_end
    override fun initView() {
        super.initView()
        // When a room JSON is given, this is replaced by the room's own user_id, so the fallback
        // request targets the room owner rather than the passed id.
        var userId = intent.getStringExtra("userId")
        if (intent.getStringExtra("roomInfo").isNotEmpty()) {
            roomInfo = CommonUtils.getObjectFromStr(intent.getStringExtra("roomInfo"), LiveRoomInfo::class.java)
            userId = roomInfo.user_id
        }
        // Load the room from the server when the passed info is missing or incomplete
        if (!::roomInfo.isInitialized || roomInfo.user_name.isNullOrBlank()) {
            // The id is parsed to Int for the API, so the extra must hold a numeric string.
            HwsjApi.getRoomInfo(userId.toInt(), object : RequestCallBack<LiveRoomInfo>() {
                override fun onStart() {
                    super.onStart()
                    showProgressDialog("加载中...")
                }

                // If entity is null, the dialog is still hidden but no view is filled.
                override fun onSuccess(entity: LiveRoomInfo?, message: String) {
                    hideProgressDialog()
                    entity?.run {
                        roomInfo = entity
                        initData()
                    }
                }

                override fun onError(exception: Throwable) {
                    hideProgressDialog()
                    exception.handleThrowable(this@RoomEndActivity)
                }
            })
        } else {
            initData()
        }

        // The guard matters on the fetch path, where a tap can come before the response has set
        // roomInfo.
        tvLiveRoom.click { if (::roomInfo.isInitialized) RoomRecordActivity.start(this, CommonUtils.getJsonStr(roomInfo)) }
    }

    // Callers must set roomInfo first; both branches in initView do so before calling.
    fun initData() {
        titlebar.setTitle("${roomInfo.user_name}的直播间")
        userHead.loadHead(roomInfo.head_image, false, "")
        userName.text = roomInfo.user_name
        roleName.text = roomInfo.role_name
        storeName.text = roomInfo.storeName
        tvContent.text = roomInfo.room_title
        tvLiveTime.text = "直播时长：${CommonUtils.formatTime(roomInfo.stream_play_time)}"

        tvHotNum.text = roomInfo.max_popularity
        tvZanNum.text = roomInfo.zan_amount
        // For example, status "3" shows the banner and leaves goodTitle at its layout default; any
        // status other than "-1" or "3" takes the goods branch.
        if (roomInfo.room_status == "-1") {
            tvBanded.visibility = View.VISIBLE
            tvBanded.text = "当前主播直播间已被封禁"
        } else if (roomInfo.room_status == "3") {
            tvBanded.visibility = View.VISIBLE
            tvBanded.text = "当前主播尚未开播"
        } else {
            tvBanded.visibility = View.GONE
            if (roomInfo.goods_list.isNotEmpty()) {
                val linearLayoutManager = LinearLayoutManager(this)
                linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                // Each call adds another decoration, so calling initData twice would double the
                // dividers.
                recyclerView.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL, R.drawable.divider_10))
                recyclerView.layoutManager = linearLayoutManager
                // The cast succeeds only if goods_list is an ArrayList at runtime.
                adapter = object : RecycleViewAdapter<Good>(R.layout.item_live_goods, roomInfo.goods_list as ArrayList<Good>) {
                    override fun convert(viewHolder: RecycleViewHolder?, t: Good?, position: Int) {
                        viewHolder!!.setText(com.ixvalor.iotdata_durex.R.id.tvTitle, t!!.title)
                        viewHolder.get<ImageView>(com.ixvalor.iotdata_durex.R.id.ivGoodsPic).loadImage(t.image)
                        viewHolder.setText(com.ixvalor.iotdata_durex.R.id.tvPrice, "￥${t.price}")
                    }
                }
                recyclerView.adapter = adapter
                goodTitle.visibility = View.VISIBLE
            } else {
                goodTitle.visibility = View.GONE
            }
        }
    }

    companion object {
        /**
         * userId is used only when the roomInfo string is empty; otherwise the parsed room's
         * user_id replaces it.
         */
        fun start(c: Context,roomInfo :String,userId: String = Constants.user.id.toString()) {
            c.startActivity(Intent(c, RoomEndActivity::class.java).putExtra("roomInfo", roomInfo).putExtra("userId", userId))
        }
    }
}
