/*
 * Shows one scheduled live stream fetched by uuid, with the host, a cover image or looping preview
 * video, the attached goods, a countdown to the start time, and a button whose role depends on
 * whether the viewer is the host and whether the start has passed. initView reads the extras and
 * calls getData, whose response goes to initData. initData fills liveInfo and shareUrl, which all
 * later share code reads. Sharing runs from the title-bar icon to showShareDialog1, then either
 * straight on or through replaceGoods, then getShortUrl, then showShareDialog. In showShareDialog
 * each channel adds shareId and shareSource to the link and calls addShareNum. onDestroy stops the
 * timer and releases the shared video manager.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.Good
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.pojo.SubLiveInfo
import com.ixvalor.iotdata_ms.pojo.event.ContentChangeEvent
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.dialog.CommonDialog
import com.ixvalor.iotdata_ms.ui.dialog.ViewConvertListener
import com.ixvalor.iotdata_ms.ui.dialog.ViewHolder
import com.ixvalor.iotdata_ms.ui.fragment.SharePicFragment
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewAdapter
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewDivider
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewHolder
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.loadHead
import com.ixvalor.iotdata_ms.utils.loadImage
import com.luck.picture.lib.tools.ScreenUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.tencent.connect.share.QQShare
import kotlinx.android.synthetic.main.activity_live_detail.*
import org.greenrobot.eventbus.EventBus
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import java.util.Date

/**
 * 直播详情
 */
class LiveDetailActivity : BaseActivity() {
    override val contentViewLayout: Int = R.layout.activity_live_detail

    /**
     * 商品列表适配器
     */
    private var adapter: RecycleViewAdapter<Good>? = null

    /**
     * 倒计时器
     */
    private var time: CountDownTimer? = null


    /**
     * Read from the "uuid" extra; used both for the fetch and inside shareUrl.
     */
    var uuid = ""

    /**
     * Assigned only by initData on a non-null response. Share code reads it without checking; only
     * the title-bar guard tests isInitialized.
     */
    private lateinit var liveInfo: SubLiveInfo

    /**
     * Base share link built in initData; each share adds "&shareId=" and, per channel,
     * "&shareSource=", since the query already starts with '?'.
     */
    private var shareUrl =""
    /**
     * Filled by getShortUrl, falling back to the full URL; read by the long-image share and the
     * copy-link entry.
     */
    private var shortUrl ="" //短链接地址
    /**
     * Stays "0" for a quick share; replaced by the server's id after replaceGoods succeeds.
     */
    private var shareId ="0" //分享溯源id
    /**
     * Passed back unchanged in the ContentChangeEvent that addShareNum posts, together with tag.
     */
    private var pos =0

    private var tag =""

    override fun initView() {
        super.initView()
        titlebar.setRightImage(getDrawable(R.drawable.app_images_mall_share))
        uuid = intent.getStringExtra("uuid")
        pos = intent.getIntExtra("pos",0)
        tag = intent.getStringExtra("tag")
        // The request is asynchronous, so liveInfo may still be uninitialized when the title bar
        // is tapped; the click handler below checks for that.
        getData()

       titlebar.setOnRightClickListener {
           // Sharing needs loaded data and either the viewer being the host or transfer_type not
           // 0. For example, another user with transfer_type 0 is blocked, while another user with
           // transfer_type 1 passes.
           if(!this::liveInfo.isInitialized || (!(Constants.user.id == liveInfo.userid || liveInfo.transfer_type != 0))){
               T.show(this@LiveDetailActivity,"该内容不可被转发",2)
               return@setOnRightClickListener
           }

           showShareDialog1()
       }
        
        initShare()

    }


    /**
     * Shows a progress dialog in onStart and hides it on both success and error. A null body
     * reaches initData, which then leaves the screen unfilled.
     */
    fun getData(){
        HwsjApi.getSubLiveInfo(uuid,object :RequestCallBack<SubLiveInfo>(){
            override fun onStart() {
                super.onStart()
                showProgressDialog("载入中...")
            }

            override fun onSuccess(entity: SubLiveInfo?, message: String) {
                hideProgressDialog()
                initData(entity)
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                exception.handleThrowable(this@LiveDetailActivity)
            }

        })
    }


    /**
     * Does nothing for a null entity. liveInfo and shareUrl are set first because the share and
     * button handlers built later read them.
     */
    fun initData(entity: SubLiveInfo?){
        if (entity != null) {
            liveInfo =entity
            // The link carries the live id, current user id, uuid, store id and group id of the
            // logged-in user.
            shareUrl = Constants.BASEURL +"api/cms_api/static/VideoH5/html/live.html?id=${liveInfo.id}&userid=${Constants.user.id}&uuid=${uuid}&storeid=${Constants.user.current_user_store_role.store_id}&groupid=${Constants.user.group_id}"

            // Warms Glide's cache for the cover at 500x500 with RESOURCE strategy; the request
            // below is a separate asBitmap load with default options.
            Glide.with(this).load(liveInfo.cover).diskCacheStrategy(DiskCacheStrategy.RESOURCE).preload(500,500)

            userHead.loadHead(entity.head_image,false,"")
            userName.text = entity.username
            storeName.text = entity.store_name
            tvSubNum.text ="已预约："+ entity.reserve_cnt.toString()
            tvWatchNum.text ="已浏览："+ entity.browser_count.toString()

            //显示封面
            Glide.with(this).asBitmap().load(entity.cover).apply(RequestOptions()).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                ) {
                    cover.setImageBitmap(resource)

                    // Screen width minus 56dp of horizontal margins (17+17+11+11), converted to
                    // pixels.
                    val layoutWidth: Int = ScreenUtils.getScreenWidth(this@LiveDetailActivity) - CommonUtils.dp2px(17f+17f+11f+11f)

                    // 当资源加载好后，获取到加载的资源宽高
                    val width1 = resource.width
                    val height1 = resource.height

                    //获取宽高比
                    val radio = layoutWidth.toFloat() / width1

                    val imgWidth = (width1 * radio).toInt()
                    val lv = cover.layoutParams
                    lv.width = imgWidth
                    lv.height = (height1 * radio).toInt()
                    cover.layoutParams = lv
                }
            })
            // A blank video URL keeps the static cover. Otherwise the cover is hidden and the
            // video starts, though the cover bitmap above still loads.
            if(entity.material_video_url.isBlank()){
                cover.visibility =View.VISIBLE
                videoPlayer.visibility =View.GONE
            }else{
                cover.visibility =View.GONE
                videoPlayer.visibility =View.VISIBLE
                initVideo(entity.material_video_url)
            }

            tvContent.text = entity.title

            //商品列表
            if(entity.goods_list.isNotEmpty()){
                val linearlayoutmanager = LinearLayoutManager(this)
                linearlayoutmanager.orientation = LinearLayoutManager.VERTICAL
                recyclerView.addItemDecoration(RecycleViewDivider(this, LinearLayoutManager.VERTICAL, R.drawable.divider_10))
                recyclerView.layoutManager = linearlayoutmanager

                // Each row binds the title, the image and the price prefixed with "￥".
                adapter = object :RecycleViewAdapter<Good>(R.layout.item_live_goods, entity.goods_list as ArrayList<Good>){
                    override fun convert(viewHolder: RecycleViewHolder?, t: Good?, position: Int) {
                        viewHolder!!.setText(R.id.tvTitle,t!!.title)
                        viewHolder.get<ImageView>(R.id.ivGoodsPic).loadImage(t.image)
                        viewHolder.setText(R.id.tvPrice,"￥"+t.price)
                    }
                }
                recyclerView.adapter = adapter
                // The goods header is shown only together with a populated list.
                goodTitle.visibility = View.VISIBLE

            }else{
                goodTitle.visibility = View.GONE
            }

            val startTime = entity.start_time

            // True once the start time has passed. onFinish and the button click capture it, so a
            // click after the countdown ends sees the updated value.
            var isOvertime = false
            tvStartTime.text=
                    CommonUtils.dateAfterCurr(startTime)+ CommonUtils.formatDate(startTime, "HH:mm:ss")
            if (startTime.after(Date())) { //还没开始
                // Counts down the remaining milliseconds until the start, ticking once per second.
                time = object : CountDownTimer(
                        startTime.time - System.currentTimeMillis(), 1000) {

                    override fun onTick(millisUntilFinished: Long) {
                        // Splits the remainder into days, hours, minutes and seconds. For example,
                        // 90,061,000 ms gives 1 day, leaving 3,661,000, then 1 hour, leaving
                        // 61,000, then 1 minute and 1 second. Values are not zero-padded, unlike
                        // the "00" set when the start has already passed.
                        val day = millisUntilFinished / (60 * 60 * 1000 * 24);
                        val hour = (millisUntilFinished - day * (60 * 60 * 1000 * 24)) / (60 * 60 * 1000);
                        val min = ((millisUntilFinished - day * (60 * 60 * 1000 * 24)
                                - hour * (60 * 60 * 1000)) / (60 * 1000));
                        val s = ((millisUntilFinished - day * (60 * 60 * 1000 * 24)
                                - hour * (60 * 60 * 1000) - min * (60 * 1000)) / 1000);
                        tvDay.text = day.toString()
                        tvHour.text = hour.toString()
                        tvMin.text = min.toString()
                        tvSec.text = s.toString()
                    }

                    // Only a non-host viewer is switched to the late layout and shown the record
                    // button; the host's screen is left as it is.
                    override fun onFinish() {
                        if(Constants.user.id != entity.userid){//不是自己
                            isOvertime = true
                            btnStartLive.visibility = View.VISIBLE
                            btnStartLive.text="查看录像"
                            lyNotStart.visibility = View.GONE
                            lyLateTime.visibility =View.VISIBLE
                        }
                    }

                }
                (time as CountDownTimer).start()
            }else{
                // The start has already passed, so the counters are zeroed and the screen is
                // marked overtime at once.
                tvDay.text="0"
                tvHour.text="00"
                tvMin.text="00"
                tvSec.text="00"
                isOvertime =true
            }

            // The host always gets the not-started layout and the start button, whatever the time.
            if(Constants.user.id == entity.userid){//是自己
                btnStartLive.text="开始直播"
                lyNotStart.visibility = View.VISIBLE
                lyLateTime.visibility =View.GONE
            }else{//不是自己
                btnStartLive.text="查看录像"
                if(isOvertime){
                    lyNotStart.visibility = View.GONE
                    lyLateTime.visibility =View.VISIBLE
                }else{
                    lyNotStart.visibility = View.VISIBLE
                    lyLateTime.visibility =View.GONE
                }
            }

            // The button is hidden only for a non-host before the start; onFinish shows it later.
            if(!isOvertime && Constants.user.id != entity.userid){
                btnStartLive.visibility = View.GONE
            }else{
                btnStartLive.visibility = View.VISIBLE
            }


            // A non-host after the start opens the record list. Every other visible case is the
            // host, who goes to LiveActivity with the entity as JSON and status 1; this screen
            // then finishes.
            btnStartLive.click {
                if(isOvertime &&Constants.user.id != entity.userid){ //时间已过
                    MyLiveRecordActivity.start(this)
                }else{
                    val intent = Intent(this, LiveActivity::class.java)
                            .putExtra("introInfo", CommonUtils.getJsonStr(entity))
                            .putExtra("status", 1)
                    startActivity(intent)
                    finish()
                }
            }

            // Counts one browse per successful load; the result and any error are ignored.
            HwsjApi.addBrowserCnt(liveInfo.id,"live_stream",object :RequestCallBack<String>(){
                override fun onSuccess(entity: String?, message: String) {

                }

                override fun onError(exception: Throwable) {
                }

            })

        }
    }

    /**
     * 初始化播放内容
     */
    private fun initVideo(url: String?) {
        // Selects the Ijk player globally before options are set. The option list below replaces
        // whatever list the shared GSYVideoManager held.
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java)

        val mOptionModelList = arrayListOf<VideoOptionModel>()
        val accurateSeek = VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1)
        mOptionModelList.add(accurateSeek)
        GSYVideoManager.instance().optionModelList = mOptionModelList


        // Back and fullscreen controls are hidden, so the player stays an inline, looping preview
        // that starts at once.
        videoPlayer.backButton.visibility = View.GONE
        videoPlayer.fullscreenButton.visibility = View.GONE
        videoPlayer.setUp(url, true, "")

        videoPlayer.setLooping(true)
        videoPlayer.startPlayLogic()

    }


    /**
     * First-level share sheet: quick share with shareId "0", or swap in the viewer's store goods
     * to get a new shareId. Both paths end in getShortUrl.
     */
    private fun showShareDialog1(){
        CommonDialog.newInstance()
                .setLayoutId(R.layout.dialog_video_share)
                .setConvertListener(object : ViewConvertListener{
                    override fun convertView(holder: ViewHolder, dialog: BaseDialog) {

                        var tvAddShare =holder.getView<TextView>(R.id.tv_add_share)
                        tvAddShare.text ="替换为本店商品分享"
                        tvAddShare.setCompoundDrawablesWithIntrinsicBounds(0,R.mipmap.spth,0,0)

                        holder.setOnClickListener(R.id.tv_quick_share) {
                            //快捷分享
                            shareId="0"
                            getShortUrl(shareUrl +"&shareId="+shareId)
                            dialog.dismiss()
                        }

                        holder.setOnClickListener(R.id.tv_add_share) {
                            //替换为商品分享
                            if((Constants.user.id == liveInfo.userid || liveInfo.transfer_type != 1)){
                                replaceGoods()
                            }else{
                                //转发过的视频不可被转发
                                T.show(this@LiveDetailActivity,"该内容不可被替换商品转发",2)
                            }

                            // The sheet closes in both branches, before replaceGoods answers.
                            dialog.dismiss()
                        }
                        holder.setOnClickListener(R.id.tvClose) {
                            dialog.dismiss()
                        }
                    }

                })
                .setDimAmout(0.3f)
                .setShowBottom(true)
                .setAnimStyle(R.style.dialogEnterExitAnimation)
                .show(supportFragmentManager)
    }

    /**
     * Asks the server for a share id tied to the viewer's goods. The flow continues to the short
     * link only on a non-null body; otherwise the server message is shown.
     */
    fun replaceGoods(){
        HwsjApi.replaceShareGoods(liveInfo.id,object :RequestCallBack<SimpleData>(){
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun onSuccess(entity: SimpleData?, message: String) {
                hideProgressDialog()
                if(entity != null){
                    shareId =entity.shareId.toString()
                    getShortUrl(shareUrl +"&shareId="+shareId)
                } else {
                    T.show(this@LiveDetailActivity,message,2)
                }
            }

            override fun onError(exception: Throwable) {
                hideProgressDialog()
                exception.handleThrowable(this@LiveDetailActivity, true)
            }
        })
    }

    /**
     * 获取短链接
     */
    fun getShortUrl(url :String){
        // Every outcome ends by opening showShareDialog, so the channel sheet always appears after
        // the first-level choice.
        HwsjApi.getShortUrl(url,object :RequestCallBack<SimpleData>(){
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun onSuccess(entity: SimpleData?, message: String) {
                hideProgressDialog()
                if(entity != null){
                    shortUrl =entity.shortUrl
                }else{
                    shortUrl = url
                }
                // The dialog opens even when the body is null. In that case shortUrl falls back
                // to the full URL.
                showShareDialog()
            }

            override fun onError(exception: Throwable) {
                // shortUrl is set before the dialog opens, so copy-link and the long image always
                // have a value.
                shortUrl = url
                hideProgressDialog()
                showShareDialog()
            }

        })
    }


    /**
     * 展示分享列表弹窗
     */
    private fun showShareDialog(){

        // Full link including shareId, used by Moments, Weibo, QQ, Qzone and WeCom. The WeChat
        // friend share uses shareUrl without it and passes shareId separately to the mini-program
        // call.
        val shareUrlTmp = shareUrl +"&shareId="+shareId

        CommonDialog.newInstance()
                .setLayoutId(R.layout.dialog_share)
                .setConvertListener(object : ViewConvertListener{
                    override fun convertView(holder: ViewHolder, dialog: BaseDialog) {

                        var tvDouYin = holder.getView<View>(R.id.tv_share_douyin)
                        tvDouYin.visibility =View.GONE


                        holder.setOnClickListener(R.id.tv_share_friends) {
                            //微信好友
                            addShareNum("weixin")

                            // Users with group_id 300 share as a mini-program card of type 3;
                            // everyone else shares a plain WeChat link to a chat, scene 0.
                            if(Constants.user.group_id == 300){//小程序分享视频
                                shareToWechatMini(3,liveInfo.title,Constants.user.current_user_store_role.store_name,shareUrl +"&shareSource=weixin",
                                        liveInfo.cover,liveInfo.userid.toString(),liveInfo.id.toString(),liveInfo.userid.toString(),shareId)
                            }else{
                                shareToWechat(0,liveInfo.title,Constants.user.current_user_store_role.store_name,shareUrl +"&shareSource=weixin",liveInfo.cover)
                            }
                            dialog.dismiss()
                        }

                        holder.setOnClickListener(R.id.tv_share_circle) {
                            //微信朋友圈
                            addShareNum("weixin")

                            // Moments puts the store name in brackets before the title and uses
                            // the title again as the description.
                            shareToWechat(1,"【"+liveInfo.store_name+"】"+liveInfo.title,liveInfo.title,shareUrlTmp+"&shareSource=weixin",liveInfo.cover)
                            dialog.dismiss()
                        }

                        holder.setOnClickListener(R.id.tv_share_weibo) {
                            //微博
                            addShareNum("weibo")

                            shareToWeibo(liveInfo.title,liveInfo.store_name,null,shareUrlTmp+"&shareSource=weibo",liveInfo.cover)

                            dialog.dismiss()
                        }

                        // The sheet is dismissed before the image fragment opens. The fragment
                        // receives shortUrl plus the ids it needs, and its callback picks the
                        // channel by type 1 to 5.
                        holder.setOnClickListener(R.id.tv_share_pic) {
                            //长图分享
                            dialog.dismiss()

                            val bundle = Bundle()
                            bundle.putString("userName",liveInfo.username)
                            bundle.putString("imgUrl",liveInfo.cover)
                            bundle.putString("content",liveInfo.title)
                            bundle.putString("storeName",liveInfo.store_name)
                            bundle.putString("url",shortUrl)
                            bundle.putString("headerUrl",liveInfo.head_image)
                            bundle.putString("type","sublive")
                            bundle.putString("userid",liveInfo.userid.toString())
                            bundle.putString("id",liveInfo.id.toString())
                            bundle.putString("shareId",shareId)
                            val sharePicFragment = SharePicFragment.init(bundle)
                            sharePicFragment.setOnSharePic(object : SharePicFragment.OnSharePic{
                                override fun onShare(type: Int, path: String) {
                                    // In this callback only the QQ types 4 and 5 call addShareNum;
                                    // WeChat and Weibo image shares are not counted here.
                                    if(type ==1){//微信好友
                                        sharePicToWechat(0,path)
                                    }else if(type ==2){//微信朋友圈
                                        sharePicToWechat(1,path)
                                    }else if(type ==3){//微博
                                        shareToWeibo(liveInfo.title,"",path,"",liveInfo.cover)
                                    }else if(type ==4){//qq好友
                                        addShareNum("qq")
                                        val bundle = Bundle()
                                        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
                                        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, path)
                                        shareToQQ(0,bundle)
                                    }else if(type ==5){//qq空间
                                        addShareNum("qq")
                                        val bundle = Bundle()
                                        bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE)
                                        bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, path)
                                        // Same image bundle as QQ friends plus the flag that opens
                                        // Qzone automatically.
                                        bundle.putInt(QQShare.SHARE_TO_QQ_EXT_INT, QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN)
                                        shareToQQ(0,bundle)
                                    }
                                }

                            })
                            sharePicFragment.show(supportFragmentManager,"pic")
                        }

                        holder.setOnClickListener(R.id.tv_share_url) {
                            //链接分享
                            CommonUtils.copyToClipboard(this@LiveDetailActivity,shortUrl)
                            Toast.makeText(this@LiveDetailActivity, "已复制链接到剪贴板", Toast.LENGTH_SHORT).show()

                            dialog.dismiss()
                        }

                        holder.setOnClickListener(R.id.tv_share_qq) {
                            //QQ好友
                            addShareNum("qq")
                            val bundle = Bundle()
                            // QQ friend share as a link card with title, store name as summary,
                            // target link and a single cover URL.
                            bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
                            bundle.putString(QQShare.SHARE_TO_QQ_TITLE, liveInfo.title)
                            bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, liveInfo.store_name)
                            bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrlTmp+"&shareSource=qq")
                            bundle.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, liveInfo.cover)
                            bundle.putString(QQShare.SHARE_TO_QQ_APP_NAME, "示例应用")
                            shareToQQ(0,bundle)
                            dialog.dismiss()
                        }

                        holder.setOnClickListener(R.id.tv_share_zone) {
                            //QQ空间
                            addShareNum("qq")
                            val bundle = Bundle()
                            bundle.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
                            bundle.putString(QQShare.SHARE_TO_QQ_TITLE, liveInfo.title)
                            bundle.putString(QQShare.SHARE_TO_QQ_SUMMARY, liveInfo.store_name)
                            bundle.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrlTmp+"&shareSource=qq")
                            val imgUrls = arrayListOf<String>()
                            // An empty cover is left out, so Qzone may receive an empty image
                            // list.
                            if (!TextUtils.isEmpty(liveInfo.cover)){
                                imgUrls.add(liveInfo.cover)
                            }
                            bundle.putStringArrayList(QQShare.SHARE_TO_QQ_IMAGE_URL, imgUrls)
                            // Qzone takes the image list and the second shareToQQ mode; QQ friends
                            // use mode 0.
                            shareToQQ(1,bundle)
                            dialog.dismiss()
                        }

                        holder.setOnClickListener(R.id.tv_share_douyin) {
                            //抖音分享
                            T.show(this@LiveDetailActivity,"只支持分享短视频到抖音",2)
                            dialog.dismiss()
                        }

                        holder.setOnClickListener(R.id.tv_share_wework) {
                            //企业微信
                            addShareNum("wework")

                            // WeCom gets title, store name, the link tagged wework and the cover.
                            shareToWework(liveInfo.title,liveInfo.store_name,shareUrlTmp+"&shareSource=wework",liveInfo.cover)
                            dialog.dismiss()
                        }
                    }

                })
                .setDimAmout(0.3f)
                .setShowBottom(true)
                .setAnimStyle(R.style.dialogEnterExitAnimation)
                .show(supportFragmentManager)
    }

    /**
     * 分享数+1
     */
    fun addShareNum(target :String){
        // Posts the local change event first, before the server call and whatever its outcome. The
        // server result and errors are ignored.
        EventBus.getDefault().post(ContentChangeEvent(tag,pos,1,1))

        HwsjApi.addShare("live_stream",liveInfo.id,target,"0",object :RequestCallBack<SimpleData>(){
            override fun onError(exception: Throwable) {
            }

            override fun onSuccess(entity: SimpleData?, message: String) {
            }

        })
    }



    /**
     * Cancels the countdown before super.onDestroy so no later tick or finish touches the views,
     * then releases every video on the shared player manager.
     */
    override fun onDestroy() {
        if(time != null){
            time?.cancel()
            time = null
        }


        GSYVideoManager.releaseAllVideos()

        super.onDestroy()
    }

    companion object {
        /**
         * Builds the intent with the uuid, tag and pos extras that initView reads back.
         */
        fun start(c: Context,uuid: String,tag:String,pos:Int){
            c.startActivity(Intent(c, LiveDetailActivity::class.java).putExtra("uuid",uuid).putExtra("tag",tag).putExtra("pos",pos))

        }
    }
}
