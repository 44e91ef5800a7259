/*
 * Chat screen for a single member, identified by memberId and titled with userName. It loads the
 * message history through DyChatMsgPresenter and shows it in a list stacked from the bottom. It
 * sends either trimmed text or one picked image, which is compressed in a coroutine, uploaded, and
 * then sent as an "img" message. The presenter is attached in initView and detached in onDestroy.
 * Every successful send calls getData, which reloads the whole history, and showContents then
 * replaces the list and scrolls to its last item.
 */
package com.ixvalor.iotdata_ms.ui.operation

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.ixvalor.iotdata_durex.R as DurexR
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.DyFansMsgBean
import com.ixvalor.iotdata_ms.pojo.UploadFileCallBack
import com.ixvalor.iotdata_ms.ui.adapter.DyChatAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.persenter.DyChatMsgContract
import com.ixvalor.iotdata_ms.ui.persenter.DyChatMsgPresenter
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import com.luck.picture.lib.tools.ScreenUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.util.SmartGlideImageLoader
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity

import id.zelory.compressor.Compressor

import java.io.File

import kotlinx.android.synthetic.main.activity_dy_chat.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import okhttp3.ResponseBody

class DyChatActivity : BaseActivity(),DyChatMsgContract.DyChatMsgView{

    /**
     * Created lazily on first use; initView calls attachView before any request is made.
     */
    val mPresenter: DyChatMsgPresenter by lazy { DyChatMsgPresenter(this) }
    override val contentViewLayout: Int get() = R.layout.activity_dy_chat
    /**
     * Stays -1 if the intent carries no memberId, and is passed to the presenter unchanged in that
     * case.
     */
    private var memberId:Int=-1
    private var userName=""

    private lateinit var mAdapter: DyChatAdapter

    companion object {
        /**
         * The extra keys written here must match the ones initView reads back.
         */
        fun start(c: Context, memberId: Int,userName:String) {
            c.startActivity(Intent(c, DyChatActivity::class.java).putExtra("memberId", memberId)
                .putExtra("userName", userName))
        }
    }

    override fun initView() {
        super.initView()

        memberId=intent.getIntExtra("memberId",-1)
        // The !! throws if the activity was launched without a userName extra; start always
        // supplies one.
        userName=intent.getStringExtra("userName")!!

        mPresenter.attachView(this)

        titlebar.setTitle(userName)
        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))

        mAdapter = DyChatAdapter(this, mutableListOf())
        val mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mLayoutManager.run {
            // stackFromEnd keeps a short history pinned to the bottom, as in a chat.
            stackFromEnd = true
        }

        recyclerView.run {
            layoutManager = mLayoutManager
            vertical()
            divider(color(this@DyChatActivity,R.color.transparent),1)
            adapter = mAdapter
        }

        mPresenter.getData(memberId)

        // Pull-to-refresh reloads the full history for the member rather than fetching a further
        // page.
        refresh.setOnRefreshListener {
            mPresenter.getData(memberId)
        }

        // Only taps on an image message open the viewer; for those rows the bean's msg field is
        // the image source given to the loader.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
           if (view.id == R.id.tvImgMsg){
                XPopup.Builder(this@DyChatActivity).asImageViewer(
                    view as ImageView,
                    (adapter.data[position] as DyFansMsgBean).msg, SmartGlideImageLoader())
                    .show()
            }

        }

        etSendMsg.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Null or empty text shows the media button. Whitespace-only text shows the send
                // button, but its click handler ignores that text because it trims first.
                if (s?.isNotEmpty() != true) {
                    tvSendMsg.visibility = View.GONE
                    ivSendMedia.visibility = View.VISIBLE
                } else {
                    tvSendMsg.visibility = View.VISIBLE
                    ivSendMedia.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        tvSendMsg.click {
            if (etSendMsg.text.toString().trim().isNotEmpty()) {
                mPresenter.sendTextMsg(memberId,"text",etSendMsg.text.toString().trim())
                // Clearing the field fires afterTextChanged, which swaps the send button back to
                // the media button.
                etSendMsg.setText("")
                hideKeyboard(etSendMsg)
            }

        }

        listenKeyboardVisible()

        ivSendMedia.click {
            // isShowMedia tracks whether the media panel is open. The keyboard is hidden before
            // the panel is shown so that the two do not overlap.
            if (!isShowMedia){
                hideKeyboard(etSendMsg)
                llytMoreMedia.visibility = View.VISIBLE
            }else{
                llytMoreMedia.visibility = View.GONE
            }
            isShowMedia = !isShowMedia
        }

        tvPhoto.click{
            val imagePicker = ImagePicker.getInstance()
            imagePicker.isShowCamera = false
            imagePicker.selectLimit = 1
            imagePicker.isCrop = false
            imagePicker.isMultiMode = false
            val intent = Intent(this@DyChatActivity, ImageGridActivity::class.java)
            startActivityForResult(intent, IMAGE_PICKER)
        }

        tvCamera.click {
            val imagePicker = ImagePicker.getInstance()
            imagePicker.isShowCamera = false
            imagePicker.selectLimit = 1
            imagePicker.isMultiMode = false
            imagePicker.isCrop = false
            val intent = Intent(this@DyChatActivity, ImageGridActivity::class.java)
            // Adding the TAKE extra to the picker intent opens the camera; the rest of the setup
            // matches tvPhoto. Both paths use IMAGE_PICKER, so onActivityResult handles their
            // results the same way.
            intent.putExtra("TAKE", true) //设置为是否启动拍照
            startActivityForResult(intent, IMAGE_PICKER)
        }

    }

    /**
     * 点击空白处隐藏键盘，点击其它空间不消费
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN can hide the keyboard. Other events go to the window first and reach
        // onTouchEvent only if no view consumed them.
        if (ev!!.action == MotionEvent.ACTION_DOWN) {
            if (isShouldHideInput(currentFocus, ev)) {
                hideKeyboard(etSendMsg)
            }
            return super.dispatchTouchEvent(ev)
        }
        if (window.superDispatchTouchEvent(ev)) {
            return true
        }
        return onTouchEvent(ev)
    }

    /**
     * Returns true only when the focused view is the message field and the touch lies above its
     * top edge in window coordinates. For example, with the field top at 1500, a tap at y 800
     * hides the keyboard, while a tap at y 1600 does not.
     */
    fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v != null) {
            if (v.id == DurexR.id.etSendMsg) {
                val left: Int
                val top: Int
                val leftTop = intArrayOf(0, 0); v.getLocationInWindow(leftTop)
                left = leftTop[0]
                top = leftTop[1]
                val bottom: Int = top + v.height
                val right: Int = (left + ScreenUtils.getScreenWidth(this))

                return if (
                event.y < top
                   ) {
                    // 点击的是输入框以外的区域
                    true
                } else false
            }
        }
        return false
    }

    var isShowMedia = false
    private var oldDiff = 0
    /**
     * 监听键盘弹出高度
     */
    private fun listenKeyboardVisible() {
        // Records how much of the root view the visible frame leaves uncovered, which grows when
        // the soft keyboard opens.
        val activityRoot = window.decorView
        activityRoot?.let {
            chatContent.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                private val r = Rect()
                override fun onGlobalLayout() {
                    activityRoot.getWindowVisibleDisplayFrame(r)
                    // For example, a root height of 2340 and a visible frame height of 1500 give a
                    // heightDiff of 840.
                    val heightDiff = activityRoot.rootView.height - r.height()
                    if (heightDiff != oldDiff) {
                        oldDiff = heightDiff
                    }
                }
            })
        }
    }

    private var selectedImgPath=""

    private var compressJob: Job? = null

    private var IMAGE_PICKER = 1111

    /**
     * 选择图片后回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and other request codes fall through and are ignored.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS && requestCode == IMAGE_PICKER) {
                val images = data!!.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                // The original path is stored first, then replaced by the compressed file's path
                // once compression succeeds.
                selectedImgPath = images[0].path

                // Compression runs off the main thread. The job is kept so that onDestroy can
                // cancel it.
                compressJob = GlobalScope.launch {
                    val compressedImageFile = try {
                        Compressor.compress(this@DyChatActivity, File(images[0].path))
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so that leaving the screen is not reported to
                        // the user as a failed send.
                        throw e
                    } catch (e: Exception) {
                        // The coroutine is not on the UI thread, so the toast is posted there.
                        runOnUiThread { T.show(this@DyChatActivity,"发送失败,请稍后重试",3) }
                        return@launch
                    }

                    selectedImgPath = compressedImageFile.absolutePath

                    // The upload starts only after compression succeeds. Its returned path is sent
                    // as an "img" message through the same presenter call used for text.
                    uploadOssFile(this@DyChatActivity,"image","other","",selectedImgPath,object : UploadFileCallBack{
                        override fun onSuccess(path: String) {
                            mPresenter.sendTextMsg(memberId,"img",path)
                        }

                        override fun onFailed(throwable: Throwable) {
                            T.show(this@DyChatActivity,"发送失败,请稍后重试",3)
                        }
                    })



                }



        }
    }

    override fun sendSucc(type: String?,text:String,url:String,isSender:Int) {
        // Rather than appending the sent message locally, the whole history is reloaded;
        // showContents then displays it.
        mPresenter.getData(memberId)
    }

    override fun sendFail(text: String) {
        // Blank failure texts show no toast.
        if (text.isNotBlank()) {
            T.show(this,text,2)
        }

    }

    override fun checkResponseCode(code: Int, errorBody: ResponseBody?) {
        CommonUtils.checkHttpResponse(code,this,errorBody)
    }

    override fun <T> showContent(data: T) {

    }

    override fun showLoading() {
        // The refresh spinner doubles as the loading indicator, and every completion or error
        // callback below turns it off.
        refresh.isRefreshing=true
    }

    override fun showError() {
        if (refresh.isRefreshing)  refresh.isRefreshing=false
    }

    override fun showEmpty() {
        if (refresh.isRefreshing)  refresh.isRefreshing=false
    }

    override fun refresh() {

    }

    override fun refreshSuccess(data: List<*>) {

    }

    override fun showContents(data: List<*>) {
        // The cast relies on the presenter delivering DyFansMsgBean items. Scrolling to the last
        // index shows the newest message.
        mAdapter.setNewData(data as MutableList<DyFansMsgBean>)
        if (refresh.isRefreshing)  refresh.isRefreshing=false
        recyclerView.scrollToPosition(mAdapter.data.size - 1)
    }

    override fun loadmoreComplete(data: List<*>) {
        // Appended items do not trigger a scroll, unlike showContents.
        mAdapter.addData(data as MutableCollection<DyFansMsgBean>)
        if (refresh.isRefreshing)  refresh.isRefreshing=false
    }

    override fun loadmoreEnd() {
        mAdapter.loadMoreEnd()
    }

    override fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }

    override fun refreshError() {
        if (refresh.isRefreshing)  refresh.isRefreshing=false
    }

    override fun onDestroy() {
        // Compression is cancelled and the presenter detached before super.onDestroy, so no
        // callback reaches the view after destruction.
        compressJob?.cancel()
        mPresenter.detachView()
        super.onDestroy()
    }
}
