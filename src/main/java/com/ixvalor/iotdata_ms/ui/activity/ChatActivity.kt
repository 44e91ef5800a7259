/*
 * Runs a one-to-one chat screen with a single member whose id, nickname and avatar arrive as
 * Intent extras. Typing, picking or shooting a photo, choosing a coupon and choosing a mini
 * message are each turned into calls on ChatMsgPresenter. The presenter reports back through the
 * ChatMsgView callbacks, which replace, prepend to or append to the ChatAdapter list and stop the
 * refresh spinner. Messages pushed over EventBus are shown only when their id matches memberId.
 * The isShowMedia flag is shared by the media toggle, the touch dispatcher and the keyboard layout
 * listener, which each keep it in step with the media panel's visibility.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.ChatMsg
import com.ixvalor.iotdata_ms.pojo.UploadFileCallBack
import com.ixvalor.iotdata_ms.pojo.event.NewChatMsgEvent
import com.ixvalor.iotdata_ms.pojo.event.SendCouponEvent
import com.ixvalor.iotdata_ms.ui.adapter.ChatAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.persenter.ChatMsgContract
import com.ixvalor.iotdata_ms.ui.persenter.ChatMsgPresenter
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.divider
import com.luck.picture.lib.tools.ScreenUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity

import id.zelory.compressor.Compressor

import java.io.File
import java.util.ArrayList
import java.util.Date

import kotlinx.android.synthetic.main.activity_chat.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatActivity  : BaseActivity(),ChatMsgContract.ChatMsgView{
    /**
     * Mirrors whether llytMoreMedia is open; every place that changes the panel's visibility also
     * sets this flag, so the next toggle goes the right way.
     */
    var isShowMedia=false

    private lateinit var mAdapter: ChatAdapter
    /**
     * Last keyboard height difference seen by the layout listener, so the panel is only closed
     * when the difference changes rather than on every layout pass.
     */
    private var oldDiff=0


    /**
     * Stays -1 when the extra is absent; it is the target of every send and the filter for
     * incoming events.
     */
    private var memberId=-1
    //用户昵称
    private var userName=""
    //用户头像
    private var userHead=""

    private var selectedImgPath=""

    /**
     * Album and camera both use this request code because both return the same picker result,
     * handled in onActivityResult.
     */
    private var IMAGE_PICKER=1111

    /**
     * Request code for MiniMsgActivity; its result is only accepted with result code 2001.
     */
    private var MINI_PICKER=2222

    private val mPresenter:ChatMsgPresenter by lazy {
        ChatMsgPresenter(this)
    }

    override val contentViewLayout: Int =R.layout.activity_chat


    override fun initView() {
        super.initView()
        // Keys must match those written by start() in the companion object.
        memberId=intent.getIntExtra("memberId",-1)
        userName=intent.getStringExtra("userName")
        userHead=intent.getStringExtra("userHead")
        // The view is attached before the first getData call below, so the presenter's callbacks
        // have a view to reach.
        mPresenter.attachView(this)

        titlebar.title=userName
        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        mAdapter= ChatAdapter(this, mutableListOf(),userHead)
        val linearLayoutManager= LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Stacking from the end keeps the newest message at the bottom, next to the input, even
        // when the list is short.
        linearLayoutManager.stackFromEnd=true
        recyclerView.layoutManager=linearLayoutManager
        recyclerView.divider(color(R.color.transparent), 1)
        recyclerView.adapter=mAdapter
        //首次进入加载聊天记录
        mPresenter.getData(memberId)
        // 下拉刷新
        refresh.setOnRefreshListener {
            // Reloads the same member; the outcome arrives through showContents, loadmoreComplete
            // or an error callback, each of which stops the spinner.
            mPresenter.getData(memberId)
        }
        //点击图片消息放大展示
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.tvImgMsg->{
                    // The tapped ImageView is the viewer's source view, and the URL comes from the
                    // ChatMsg at the tapped position.
                    XPopup.Builder(this)
                         //点击的图片控件
                        .asImageViewer(view as ImageView,(adapter.data[position] as ChatMsg).imageUrl,SmartGlideImageLoader())
                        .show()

                }
            }
        }
        //发送及时聊天信息
        tvSendMsg.click {
            val msgStr=etSendMsg.text.toString()
            // Whitespace-only text is not sent; otherwise the trimmed text goes out, the field is
            // cleared and the keyboard hidden.
            if (msgStr.trim().isNotEmpty()) {
                mPresenter.sendTextMsg(memberId,etSendMsg.text.toString().trim())
                etSendMsg.setText("")
                hideKeyboard(etSendMsg)
            }

        }
        etSendMsg.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Swaps the send button and the media button. Text made only of spaces still shows
                // the send button, but the click handler ignores it.
                if (!s.isNullOrEmpty()){
                    tvSendMsg.visibility=View.VISIBLE
                    ivSendMedia.visibility=View.GONE
                }else{
                    tvSendMsg.visibility=View.GONE
                    ivSendMedia.visibility=View.VISIBLE
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        //关闭聊天界面顶部tips
        ivClose.click {
            rlTips.visibility=View.GONE
        }
        //更多多媒体输入
        ivSendMedia.click {
            // Opening hides the keyboard first so the panel and keyboard do not compete for space;
            // the flag is flipped after either branch.
            if (!isShowMedia){
                hideKeyboard(etSendMsg)
                llytMoreMedia.visibility=View.VISIBLE
            }else{
                llytMoreMedia.visibility=View.GONE
            }

            isShowMedia=!isShowMedia
        }
        //从相册选图片
        tvPhoto.click {
            val imagePicker =ImagePicker.getInstance()
            imagePicker.setShowCamera(false)
            imagePicker.selectLimit=1
            imagePicker.isCrop=false
            imagePicker.isMultiMode=false
            val intent=Intent(this,ImageGridActivity::class.java)
            startActivityForResult(intent, IMAGE_PICKER)
        }
        //拍照获取图片
        tvCamera.click {
            val imagePicker =ImagePicker.getInstance()
            imagePicker.setShowCamera(false)
            imagePicker.selectLimit=1
            imagePicker.isMultiMode=false
            imagePicker.isCrop=false
            val intent=Intent(this,ImageGridActivity::class.java)
            // Same single-select, no-crop setup as the album button; this extra makes the picker
            // open the camera directly.
            intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true)
            startActivityForResult(intent, IMAGE_PICKER)
        }
        //发送优惠券消息
        tvCoupon.click {
            // The coupon result does not come back as an activity result; it arrives later as a
            // SendCouponEvent.
            GivingCouponActivity.start(this,memberId)
        }
        //发送产品信息
        tvGoods.click {
            // Type codes 1 to 4 select goods, article, live and custom content in MiniMsgActivity.
            toMiniMsgActivity(1)
        }
        //发送文章信息
        tvContent.click {
            toMiniMsgActivity(2)
        }
        //发送直播信息
        tvLive.click {
            toMiniMsgActivity(3)
        }
        //发送自定义信息
        tvCustomize.click {
            toMiniMsgActivity(4)
        }


        listenKeyboardVisible()

        //该用户组不显示产品入口
        if (Constants.user.group_id==200){
            tvGoods.visibility=View.GONE
            lyPartOne.weightSum=3f
            lyPartTwo.weightSum=3f
        }


    }

    private fun toMiniMsgActivity(type:Int) {
        val intent=Intent(this, MiniMsgActivity::class.java)
            .putExtra("type",type)
        startActivityForResult(intent, MINI_PICKER)
    }

    /**
     * 接受服务器消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun newChatMsg(data: NewChatMsgEvent) {
        // Events for other members are ignored. For images the payload goes in as the URL,
        // otherwise as the text, and isSender is 0.
        if(memberId == data.id){
            if (data.type=="image"){
                sendSucc(data.type,"",data.msg,0)
            }else{
                sendSucc(data.type,data.msg,"",0)
            }

        }

    }

    /**
     * 发送优惠券到账提醒
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sendCouponMsg(data: SendCouponEvent) {
        if(memberId == data.id){
            // The coupon name is embedded in a fixed text message sent to the same member.
            mPresenter.sendTextMsg(memberId,"${data.name} 已到账，请至小程序会员中心查看")
        }

    }

    /**
     * A press first checks whether to dismiss the keyboard and media panel, then dispatches
     * normally. Other actions go to the window first and fall back to onTouchEvent.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        //点击除了输入法外再点击关闭输入法
        if (ev.action==MotionEvent.ACTION_DOWN){
            if (isShouldHideInput(getCurrentFocus(),ev)){
                hideKeyboard(etSendMsg)
                if (isShowMedia){
                    llytMoreMedia.visibility=View.GONE
                    isShowMedia=false
                }
            }
            return super.dispatchTouchEvent(ev)
        }
        if (window.superDispatchTouchEvent(ev)) {
            return true
        }
        return onTouchEvent(ev)
    }
    /**
     * Returns true only when the focused view is the input field and the touch lies above its top
     * edge. For example, with the input top at y=1700, a tap at y=900 returns true, while a tap at
     * y=1750 beside the field returns false.
     */
    fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null) {
            if (v.id == com.ixvalor.iotdata_durex.R.id.etSendMsg) {
                val l = intArrayOf(0, 0)
                v.getLocationInWindow(l)
                val left = l[0]
                val top = l[1]
                val bottom = top + v.height
                val right = ScreenUtils.getScreenWidth(this)
                return event.y < top
            }
        }
        return false
    }

    private fun listenKeyboardVisible() {
        val activityRoot=window.decorView
        // Without a decor view there is nothing to measure, so no listener is installed.
        if (activityRoot==null){
            return
        }

        val contentView:LinearLayout=findViewById(R.id.chatContent)
        contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {

            private val r = Rect()

            override fun onGlobalLayout() {


                activityRoot.getWindowVisibleDisplayFrame(r)
                // Root height minus the visible frame height: for example, 2340 - 1500 = 840,
                // which is over 200, so the keyboard counts as shown and an open media panel is
                // closed.
                val heightDiff = activityRoot.rootView.height - r.height()
                //高度差大于200时即认为键盘已弹出
                val isShow = heightDiff > 200

                if (heightDiff!=oldDiff){
                    oldDiff=heightDiff
                    //false表示键盘收起，true表示键盘弹起
                    if (isShow){
                        if (isShowMedia){
                            llytMoreMedia.visibility=View.GONE

                            isShowMedia=false
                        }

                    }
                }
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //图片处理
        if (resultCode==ImagePicker.RESULT_CODE_ITEMS && requestCode == IMAGE_PICKER){
            // Only the first item is used because selectLimit is 1.
            val images= data!!.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
            selectedImgPath=images[0].path
            // Only these two spellings of the GIF suffix skip compression; those files are
            // uploaded from their original path.
            if (!selectedImgPath.endsWith(".gif")&&!selectedImgPath.endsWith(".GIF")){
                // Compressor works on its own IO dispatcher; the upload that follows shows a dialog,
                // so it has to start on the main thread.
                GlobalScope.launch(Dispatchers.Main) {
                    //在子线程压缩图片
                    val compressFile=try {
                        Compressor.compress(this@ChatActivity, File(images[0].path))
                    } catch (e: Exception) {
                        // A compression failure shows the error toast and ends the coroutine
                        // without uploading.
                        T.show(this@ChatActivity,"发送失败,请稍后重试", 3)
                        return@launch
                    }
                    //获取到压缩后的图片地址
                    selectedImgPath=compressFile.absolutePath
                    //上传服务器获得地址
                    uploadOssFile(this@ChatActivity,"image","other","",selectedImgPath, object : UploadFileCallBack {
                        override fun onSuccess(path: String) {
                            // Width and height come from the picker's original item, not from the
                            // compressed file.
                            mPresenter.sendImageMsg(memberId,path,images[0].width,images[0].height)
                        }

                        override fun onFailed(throwable: Throwable) {
                            T.show(this@ChatActivity,"发送失败,请稍后重试", 3)
                        }

                    })
                }

            }else{
                uploadOssFile(this,"image","other","",selectedImgPath, object : UploadFileCallBack {
                    override fun onSuccess(path: String) {
                        mPresenter.sendImageMsg(memberId,path,images[0].width,images[0].height)
                    }

                    override fun onFailed(throwable: Throwable) {
                        T.show(this@ChatActivity,"发送失败,请稍后重试", 3)
                    }

                })
            }

        }
        //自定义消息处理
        if (requestCode==MINI_PICKER&&resultCode==2001&&data!=null){
            // Read only when the result code is 2001 and data is non-null, as checked above.
            val url=data.getStringExtra("url")
            val content=data.getStringExtra("content")
            val path=data.getStringExtra("path")
            mPresenter.sendMiniMsg(memberId,url,content,path)
        }

    }

    override fun refresh() {

    }

    override fun <T> showContent(data:T) {
    }

    override fun refreshSuccess(data: List<*>) {
    }

    /**
     * Each error or empty callback only stops the spinner if it is running.
     */
    override fun refreshError() {
        if (refresh.isRefreshing){
            refresh.isRefreshing=false
        }
    }

    /**
     * Unregistering here pairs with the guarded registration in onResume, which may run several
     * times before this.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // onResume runs every time the screen returns to the foreground, so registration is
        // skipped when already registered.
        if (EventBus.getDefault().isRegistered(this) == false) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Builds a ChatMsg stamped with the current time, appends it and scrolls to the last position.
     * Local sends and incoming pushes share this path.
     */
    override fun sendSucc(type: String, text: String, url: String, isSender: Int) {
        val date=Date()
        val time=date.getTime()
        val stringDate=CommonUtils.formatDate(date)
        mAdapter.addData(ChatMsg(isSender,type,text,url,true,stringDate,time))
        recyclerView.scrollToPosition(mAdapter.data.size -1)
    }

    override fun sendFail(text: String) {
        // Blank error texts produce no toast.
        if (!text.isBlank()){
            T.show(this,text, 2)
        }

    }

    override fun checkResponseCode(code: Int, errorBody: ResponseBody?) {
        CommonUtils.checkHttpResponse(code,this,errorBody)
    }

    override fun showLoading() {
        refresh.isRefreshing=true
    }

    override fun showError() {
        if (refresh.isRefreshing){
            refresh.isRefreshing=false
        }
    }

    override fun showEmpty() {
        if (refresh.isRefreshing){
            refresh.isRefreshing=false
        }
    }

    override fun showContents(data: List<*>) {
        // Replaces the whole list and jumps to the newest message.
        mAdapter.setNewData(data as MutableList<ChatMsg>)
        if (refresh.isRefreshing){
            refresh.isRefreshing=false
        }
        recyclerView.scrollToPosition(mAdapter.data.size -1)
    }

    override fun loadmoreComplete(data: List<*>) {
        // Older messages are inserted at index 0 and no scroll follows, so the current view is not
        // moved.
        mAdapter.addData(0,data as MutableList<ChatMsg>)
        if (refresh.isRefreshing){
            refresh.isRefreshing=false
        }
    }

    override fun loadmoreEnd() {
        mAdapter.loadMoreEnd()
    }

    override fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }

    companion object{
        /**
         * 打开与会员的聊天界面
         */
        fun  start(c: Context, id:Int, userName:String,userHead:String) {
            // Writes the three extras that initView reads back.
            c.startActivity(
                Intent(c, ChatActivity::class.java)
                    .putExtra("memberId",id)
                    .putExtra("userName",userName)
                    .putExtra("userHead",userHead)

            )
        }

    }
}
