/*
 * Shows the signed-in user's own live room: a header with the last start time, total streamed time
 * and subscriber count, above a fixed list of six menu entries. getData fetches the room info,
 * fills the header and title, builds shareUrl, and then calls loadData to build the list, on
 * failure as well as on success. The header's room button opens a different screen for each
 * room_status. List entry 5 fetches a short link and then opens a bottom share dialog. EventBus is
 * registered in initView and unregistered in onDestroy, and each UpdateLiveRoomEvent triggers a
 * fresh getData.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.IntroInfo
import com.ixvalor.iotdata_ms.pojo.LiveRoomInfo
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.pojo.UserCenterItemModel
import com.ixvalor.iotdata_ms.pojo.event.UpdateLiveRoomEvent
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.dialog.CommonDialog
import com.ixvalor.iotdata_ms.ui.dialog.ViewConvertListener
import com.ixvalor.iotdata_ms.ui.dialog.ViewHolder
import com.ixvalor.iotdata_ms.ui.fragment.SharePicFragment
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.stringArray
import com.tencent.connect.share.QQShare

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The list rows come from loadData, and the room data from getData. Row positions in onItemClick
 * depend on the order of resList.
 */
class MyLiveRoomActivity : BaseRvActivity<UserCenterItemModel>() {
    companion object {
        /**
         * Plain launch with no extras, because everything shown is fetched by getData.
         */
        fun start(c: Context) {
            c.startActivity(Intent(c,MyLiveRoomActivity::class.java))
        }
    }

    /**
     * Inflated in initView. The four TextViews below are looked up inside it, so they exist only
     * after initView.
     */
    private lateinit var header: View
    private lateinit var tvLiveDate: TextView
    private lateinit var tvLiveLong: TextView
    private lateinit var tvLiveNum: TextView
    private lateinit var tvLiveRoom: TextView
    /**
     * Assigned only in getData's onSuccess, so it stays unset after a failed fetch. Reading it
     * earlier throws, which is why the room button and share entry check isInitialized first.
     */
    private lateinit var roomInfo: LiveRoomInfo
    /**
     * Empty until the first successful fetch. Each share channel appends its own shareSource
     * parameter to it.
     */
    internal var shareUrl = ""
    /**
     * Set by getShortUrl to the server's short link, or to shareUrl when that call fails or
     * returns null.
     */
    internal var shortUrl = ""

    /**
     * Left blank here. The title bar is set to the room number once the room info arrives.
     */
    override fun getTitleText() = ""

    override fun getItemLayout(): Int  = R.layout.item_usercenter

    override fun initRvSetting() {

    }

    /**
     * mDividerHeight is assigned before super.initView(), so the value is already in place when
     * the base setup runs.
     */
    override fun initView() {
        mDividerHeight = 0
        super.initView()
        // Paired with unregister in onDestroy. Without it, the bus would keep delivering events
        // to, and keep a reference to, a destroyed activity.
        EventBus.getDefault().register(this)
        initShare()
        // Inflated with no parent, so the four text fields can be looked up before the view is
        // attached.
        header = View.inflate(this, R.layout.item_my_live_room, null)
        tvLiveDate = header.findViewById(R.id.tvLiveDate)
        tvLiveLong = header.findViewById(R.id.tvLiveLong)
        tvLiveNum = header.findViewById(R.id.tvLiveNum)
        tvLiveRoom = header.findViewById(com.ixvalor.iotdata_durex.R.id.tvLiveRoom)
        findViewById<ConstraintLayout>(R.id.base_rv_container_layout).addView(header, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        addLayout(header, ADD_TO_TOP)
        // The list is a fixed set of six entries, so there are no further pages to load.
        mAdapter.setEnableLoadMore(false)

        // Routes on room_status. Every matched branch returns early, so the toast at the end runs
        // only for a status other than "1", "2", "-1" or "0".
        tvLiveRoom.click {
            if (!this::roomInfo.isInitialized) return@click
            when (roomInfo.room_status) {
                "1" -> {
                    // When live ("1"), the room is opened for watching. IntroInfo carries the room
                    // uuid plus the current user's name and store, serialized to JSON.
                    val bundle = Bundle()
                    bundle.putString("tag", "room")
                    bundle.putInt("pos", -1)
                    val introInfo = IntroInfo()
                    introInfo.uuid = roomInfo.uuid
                    introInfo.username = Constants.user.name
                    introInfo.storeName = Constants.user.current_user_store_role.store_name
                    bundle.putString("introInfo", CommonUtils.getJsonStr(introInfo))
                    IntentUtils.skipActivity(this, WatchLiveActivity::class.java, bundle)
                    return@click
                }
                "2" -> {//已暂停
                    // The empty string goes in the first argument, where the "-1" branch passes
                    // the room JSON. The user id goes in the second.
                    RoomEndActivity.start(this,"",Constants.user.id.toString())
                    return@click
                }
                "-1" -> {//已停播，回放
                    // The room JSON includes the user_id that getData overwrote with the current
                    // user's id.
                    RoomEndActivity.start(this,CommonUtils.getJsonStr(roomInfo))
                    return@click
                }
                "0" -> {//未开播
                    // Not yet started ("0"): opens the detail screen with the same "room" tag and
                    // -1 position used for watching.
                    LiveDetailActivity.start(this,roomInfo.uuid, "room", -1)
                    return@click
                }
            }
            T.show(this, "未开播，请在开播后重试", 2)
        }
    }

    /**
     * Positions follow the order of resList in loadData. Position 0 is the first icon and position
     * 5 the last (share), so reordering resList means updating these branches too.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<UserCenterItemModel, BaseViewHolder>, view: View, position: Int) {
        when (position) {
            0 -> LiveSettingActivity.start(this)
            1 -> IntentUtils.skipActivity(this, LiveActivity::class.java)
            2 -> IntentUtils.skipActivity(this, SubLiveActivity::class.java)
            3 -> IntentUtils.skipActivity(this, LiveRecordActivity::class.java)
            4 -> { MyLiveRecordActivity.start(this) }
            // Share is ignored until roomInfo has loaded, because the share dialog reads its
            // fields.
            5 -> if (this::roomInfo.isInitialized) getShortUrl()
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<UserCenterItemModel, BaseViewHolder>, view: View, position: Int) {

    }

    /**
     * Both callbacks stop the pull-to-refresh spinner and call loadData, so the menu list appears
     * even when the room fetch fails.
     */
    override fun getData() {
        HwsjApi.getMyRoomInfo(object : RequestCallBack<LiveRoomInfo>() {
            override fun onSuccess(entity: LiveRoomInfo?, message: String) {
                // An empty start time shows "未开播". Otherwise the parsed UTC value is shown on two
                // lines: the date, then the time.
                if (entity!!.last_stream_start_time.equals(""))
                    tvLiveDate.text = "未开播"
                else
                    tvLiveDate.text = "${CommonUtils.formatStrDate(CommonUtils.formatUTCDate(entity.last_stream_start_time), "yyyy年MM月dd日")}\n${CommonUtils.formatStrDate(CommonUtils.formatUTCDate(entity.last_stream_start_time), "HH:mm:ss")}"
                tvLiveNum.text = entity.sub_amount
                // stream_time_sum is treated as seconds by getHour.
                tvLiveLong.text = getHour(entity.stream_time_sum)
                roomInfo = entity
                // Overwritten with the current user's id before roomInfo is used for sharing or
                // passed as JSON to RoomEndActivity.
                roomInfo.user_id = Constants.user.id.toString()
                findViewById<TitleBar>(R.id.titlebar).setTitle("房间号" + entity.room_id)
                // Built from the base URL with the stream id, user, room uuid, store and group
                // ids, and shareId=0. The channel-specific shareSource is added at share time.
                shareUrl = "${Constants.BASEURL}api/cms_api/static/VideoH5/html/live.html?id=${roomInfo.live_stream_id}&userid=${Constants.user.id}&uuid=${roomInfo.uuid}&storeid=${Constants.user.current_user_store_role.store_id}&groupid=${Constants.user.group_id}&shareId=0"
                if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing)
                    findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false

                // Rebuilds the whole list on every fetch, so a refresh or UpdateLiveRoomEvent
                // never duplicates rows.
                loadData()
            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception, this@MyLiveRoomActivity, true)
                if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
                loadData()
            }

        })
    }

    /**
     * Converts seconds to whole hours and minutes. Example: 3725 gives totalMinutes 62, hour 1 and
     * minute 2, so "1小时2分钟". 3600 gives "1小时0分钟". Zero returns "未开播" before any arithmetic.
     */
    fun getHour(time: Int): String {
        if (time == 0) return "未开播"
        val totalMinutes = time / 60
        val hour = totalMinutes / 60
        val minute = totalMinutes % 60
        // Under one hour, a remainder below one minute is shown as 1, so 30 s reads "1分钟" rather than "0分钟".
        return (if (hour >= 1) (hour.toString() + "小时") else "") + (if (minute >= 1 || hour >= 1) minute.toString() else 1.toString()) + "分钟"
    }

    /**
     * Pairs icon i with entry i of the label and subtitle string arrays. Both arrays need at least
     * six entries, or the lookup throws.
     */
    fun loadData() {
        val resList = arrayOf(R.mipmap.zbjsz, R.mipmap.zjkb, R.mipmap.fqzb, R.mipmap.zbjl, R.mipmap.zblx, R.mipmap.fxzbj)
        val labels: ArrayList<UserCenterItemModel> = arrayListOf()
        var len = resList.size
        // labelsIndex moves in step with i, so it always equals i.
        var labelsIndex = 0
        for (i in 0 until len) {
            labels.add(UserCenterItemModel(stringArray(R.array.myliveroom_labels)[labelsIndex], resList[i], stringArray(R.array.myliveroom_subtitles)[labelsIndex]))
            labelsIndex++
        }
        showContents(labels)
        // Marks loading as finished, consistent with load-more being disabled in initView.
        loadmoreEnd()
    }

    /**
     * Binds each row's icon, title and subtitle from the UserCenterItemModel built in loadData.
     */
    override fun initViewHolder(helper: BaseViewHolder, item: UserCenterItemModel) {
        helper
                .setImageResource(com.vivo.push.R.id.icon, item.icon)
                .setText(com.ixvalor.iotdata_durex.R.id.label, item.label)
                .setText(com.ixvalor.iotdata_durex.R.id.sub_label, item.subLabel)
    }

    /**
     * Sends shareUrl to be shortened. A progress dialog covers the request, and the share dialog
     * opens whether it succeeds or fails.
     */
    private fun getShortUrl() {
        HwsjApi.getShortUrl(shareUrl, object : RequestCallBack<SimpleData>() {
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun onSuccess(result: SimpleData?, message: String) {
                hideProgressDialog()
                // A null result falls back to the full shareUrl.
                shortUrl = if (result != null) result.shortUrl else shareUrl
                showShareDialog()
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                showShareDialog()
                // Assigned after the dialog is shown, but the dialog reads shortUrl only inside
                // click handlers. Any tap therefore sees the fallback value.
                shortUrl = shareUrl
            }
        })
    }

    /**
     * Delivered on the main thread, so getData's view updates run there. Every UpdateLiveRoomEvent
     * triggers a full refetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateLiveRoom(data: UpdateLiveRoomEvent) {
        getData()
    }

    /**
     * Bottom-anchored share sheet with the Douyin option hidden. Links go out either as the short
     * link or as the full shareUrl tagged with a per-channel shareSource.
     */
    private fun showShareDialog() {
        CommonDialog.newInstance()
                .setLayoutId(R.layout.dialog_share)
                .setConvertListener(object : ViewConvertListener {
                    override fun convertView(holder: ViewHolder, dialog: BaseDialog) {
                        holder.getView<View>(R.id.tv_share_douyin).visibility = View.GONE
                        //分享好友
                        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_friends) {
                            // For group_id 300, sharing goes through shareToWechatMini with the
                            // short link. Other groups get a regular WeChat share (scene 0) of the
                            // full URL.
                            if (Constants.user.group_id === 300)
                                shareToWechatMini(6, roomInfo.room_title, Constants.user.current_user_store_role.store_name, shortUrl, roomInfo.room_cover,Constants.user.id.toString(),roomInfo.live_stream_id.toString(),Constants.user.id.toString(),"0")
                            else shareToWechat(0, roomInfo.room_title, Constants.user.current_user_store_role.store_name, shareUrl + "&shareSource=weixin", roomInfo.room_cover)
                            dialog.dismiss()
                        }
                        //分享朋友圈
                        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_circle) {
                            // Scene 1 is used for the timeline. The title is prefixed with the
                            // store name in 【】 brackets.
                            shareToWechat(1, "【" + Constants.user.current_user_store_role.store_name + "】" + roomInfo.room_title, roomInfo.room_title, shareUrl + "&shareSource=weixin", roomInfo.room_cover)
                            dialog.dismiss()
                        }
                        //微博分享
                        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_weibo) {
                            shareToWeibo(roomInfo.room_title, roomInfo.storeName, null, shareUrl + "&shareSource=weibo", roomInfo.room_cover)
                            dialog.dismiss()
                        }
                        //分享图片
                        holder.setOnClickListener(R.id.tv_share_pic) {
                            // The sheet is dismissed first. The picture fragment then gets the
                            // room's cover, title, avatar, store and short link to render.
                            dialog.dismiss()
                            val bundle = Bundle()
                            bundle.putString("userName", roomInfo.user_name)
                            bundle.putString("imgUrl", roomInfo.room_cover)
                            bundle.putString("content", roomInfo.room_title)
                            bundle.putString("storeName", roomInfo.storeName)
                            bundle.putString("url", shortUrl)
                            bundle.putString("id", roomInfo.live_stream_id.toString())
                            bundle.putString("type", "liveRoom")
                            bundle!!.putString("headerUrl",roomInfo.head_image)
                            bundle!!.putString("shareId","0")
                            val dialog = SharePicFragment.init(bundle)
                            // Callback types 1 and 2 share the image to WeChat scenes 0 and 1,
                            // type 3 to Weibo, and types 4 and 5 to QQ. Type 5 adds the Qzone
                            // auto-open flag. Any other type does nothing.
                            dialog.setOnSharePic { type, path ->
                                if (type === 1) {
                                    sharePicToWechat(0, path)
                                } else if (type === 2) {
                                    sharePicToWechat(1, path)
                                } else if (type === 3) {
                                    shareToWeibo(roomInfo.room_title, "", path, "", roomInfo.room_cover)
                                } else if (type === 4) {
                                    val bundle = Bundle()
                                    bundle.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_IMAGE)
                                    bundle.putString("imageLocalUrl", path)
                                    shareToQQ(0, bundle)
                                } else if (type === 5) {
                                    val bundle = Bundle()
                                    bundle.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_IMAGE)
                                    bundle.putString("imageLocalUrl", path)
                                    bundle.putInt("cflag", QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN)
                                    shareToQQ(0, bundle)
                                }
                            }
                            dialog.show(supportFragmentManager!!, "pic")
                        }
                        //复制
                        holder.setOnClickListener(R.id.tv_share_url) {
                            // Copies the short link, which may be the full shareUrl after a failed
                            // shortening.
                            CommonUtils.copyToClipboard(this@MyLiveRoomActivity, shortUrl)
                            T.show(this@MyLiveRoomActivity, "已复制链接到剪贴板", 2)
                            dialog.dismiss()
                        }
                        //分享QQ
                        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_qq) {
                            // Default QQ share of the full URL tagged shareSource=qq, with the
                            // cover as a single image URL.
                            val bundle = Bundle()
                            bundle.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
                            bundle.putString("title", roomInfo.room_title)
                            bundle.putString("summary", roomInfo.storeName)
                            bundle.putString("targetUrl", shareUrl + "&shareSource=qq")
                            bundle.putString("imageUrl", roomInfo.room_cover)
                            bundle.putString("appName", "演示应用")
                            shareToQQ(0, bundle)
                            dialog.dismiss()
                        }
                        //分享到QQ空间
                        holder.setOnClickListener(com.ixvalor.iotdata_durex.R.id.tv_share_zone) {
                            val bundle = Bundle()
                            bundle.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
                            bundle.putString("title", roomInfo.room_title)
                            bundle.putString("summary", roomInfo.storeName)
                            bundle.putString("targetUrl", shareUrl + "&shareSource=qq")
                            // Qzone takes image URLs as a list. An empty room_cover yields an
                            // empty list instead of a blank entry.
                            val imgUrls = ArrayList<String>()
                            if (roomInfo.room_cover.length > 0)
                                imgUrls.add(roomInfo.room_cover)
                            bundle.putStringArrayList("imageUrl", imgUrls)
                            // Uses 1 as the first argument here, where the QQ friend share uses 0.
                            shareToQQ(1, bundle)
                            dialog.dismiss()
                        }
                    }
                }).setDimAmout(0.3f)
                .setShowBottom(true)
                .setAnimStyle(R.style.dialogEnterExitAnimation)
                .show(supportFragmentManager)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters after super.onDestroy(), undoing the registration made in initView.
        EventBus.getDefault().unregister(this)
    }
}
