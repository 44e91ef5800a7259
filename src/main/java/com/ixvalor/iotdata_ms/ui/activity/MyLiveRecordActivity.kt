/*
 * Lists live recordings page by page and gives each row three actions: download the video into the
 * public camera folder, take it down or put it back up, and share it. Tapping a row opens
 * WatchRecordActivity with the item passed as a JSON string. A status change goes from
 * doSingleXiaJia to postWorksOff to xiajiaResult, and mLastPos carries the row position across
 * that request so the right row is patched when the answer arrives. Sharing first asks the server
 * for a short link and stores it in shortUrl, then opens a bottom dialog whose buttons record the
 * share with addShareNum and hand off to the share helpers. Aria reports finished downloads to
 * taskComplete, which relies on the register in initView and the unRegister in onDestroy.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.arialyy.annotations.Download
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.task.DownloadTask
import com.arialyy.aria.util.CheckUtil
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.MainApplication
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.DownloadInfo
import com.ixvalor.iotdata_ms.pojo.IntroInfo
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.ui.dialog.BaseDialog
import com.ixvalor.iotdata_ms.ui.dialog.CommonDialog
import com.ixvalor.iotdata_ms.ui.dialog.ViewConvertListener
import com.ixvalor.iotdata_ms.ui.dialog.ViewHolder
import com.ixvalor.iotdata_ms.ui.fragment.SharePicFragment
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.makeramen.roundedimageview.RoundedImageView
import com.tencent.connect.share.QQShare
import java.io.File

/**
 * getData passes the inherited mPage and mBaseRequestCallBack, so which page is loaded and how
 * results reach mAdapter are decided by BaseRvActivity.
 */
class MyLiveRecordActivity : BaseRvActivity<IntroInfo>() {
    /**
     * Adapter position of the row whose status change is in flight, with -1 meaning none. It is
     * set on a tvCancel tap and reset to -1 only after a successful update, so after a failure or
     * a cancelled confirm the old position stays until the next tap overwrites it.
     */
    private var mLastPos = -1

    @Download.onTaskComplete
    fun taskComplete(task: DownloadTask) {
        //通知系统相册刷新
        sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + task.filePath)
            )
        )
        val entity = task.downloadEntity
        Log.d("MyDownloadActivity", "path ==> " + entity.filePath)
    }

    companion object {

        /**
         * Starts the screen with no extras; the list itself comes from getData, not from the
         * intent.
         */
        fun start(c: Context) {
            val intent = Intent(c, MyLiveRecordActivity::class.java)
            c.startActivity(intent)
        }
    }

    /**
     * Rows reuse the item_work layout, and initViewHolder hides its checkbox and shows its
     * operation bar.
     */
    override fun getItemLayout(): Int {
        return R.layout.item_work
    }

    override fun initView() {
        super.initView()
        // Aria delivers annotated callbacks such as taskComplete only to registered objects; the
        // unRegister in onDestroy pairs with this call.
        Aria.download(this).register()

        initShare()
    }

    override fun initRvSetting() {
        mDividerColor = resources.getColor(R.color.color_f7f7f7)
        mDividerHeight = 24
    }

    override fun onItemClick(adapter: BaseQuickAdapter<IntroInfo, BaseViewHolder>, view: View, position: Int) {
        // The item is turned into JSON because WatchRecordActivity.start takes a string.
        val jsonStr = CommonUtils.getJsonStr(adapter.data[position])
        WatchRecordActivity.start(this, jsonStr)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<IntroInfo, BaseViewHolder>, view: View, position: Int) {
        val textInfo = mAdapter.data[position]
        when (view.id) {
            R.id.tvDownload ->{
                // download and getShortUrl parse this JSON back into a new IntroInfo, so they work
                // on a copy and never change the adapter's row object.
                val jsonStr = CommonUtils.getJsonStr(textInfo)
                download(jsonStr)
            }
            R.id.tvCancel -> {
                // Stored before any dialog or request so that xiajiaResult knows which row to
                // patch; a second tap before the answer arrives replaces it.
                mLastPos = position
                // Status 50 is the taken-down state, so tapping sends 1 (put back up). Any other
                // status, including 99 and any unknown value, sends 50 (take down).
                if (textInfo.status != 50) {
                    doSingleXiaJia(50, textInfo.id.toString())
                } else {
                    doSingleXiaJia(1, textInfo.id.toString())
                }
            }
            R.id.tvShare -> {
                val jsonStr = CommonUtils.getJsonStr(textInfo)
                getShortUrl(jsonStr)
            }
        }
    }

    override fun getData() {
        // The leading 3 and the empty string are passed as they stand; postUpdateStatus is called
        // with the same leading 3.
        HwsjApi.getMyWorksList(3,mPage,"",mBaseRequestCallBack)
    }

    /**
     * Binds one row. Status 50 shows the taken-down badge, disables sharing and labels the toggle
     * 上架. Every other status shows the recording badge, enables sharing and labels it 下架. This
     * matches the choice onItemChildClick makes, so the label always names the action a tap will
     * send.
     */
    override fun initViewHolder(helper: BaseViewHolder, item: IntroInfo) {
        val img = helper.getView<RoundedImageView>(R.id.img)
        val statusView = helper.getView<ImageView>(R.id.work_status)
        val cbWork = helper.getView<android.widget.CheckBox>(R.id.cbWork)
        val clOperate = helper.getView<androidx.constraintlayout.widget.ConstraintLayout>(R.id.clOperate)
        val tvShare = helper.getView<TextView>(R.id.tvShare)
        val tvModify = helper.getView<TextView>(R.id.tvModify)
        val tvDownload = helper.getView<TextView>(R.id.tvDownload)
        // The shared item layout carries a selection checkbox and a modify button. Here the
        // checkbox is hidden and modify is disabled, so only share, toggle and download respond.
        cbWork.visibility = View.GONE
        clOperate.visibility = View.VISIBLE
        tvDownload.visibility = View.VISIBLE
        tvModify.isEnabled = false
        if (item.status == 50) {
            statusView.background = resources.getDrawable(R.mipmap.yixiajia)
            tvShare.isEnabled = false
            helper.setText(R.id.tvCancel, "上架")
        } else {
            statusView.background = resources.getDrawable(R.mipmap.luxiang)
            tvShare.isEnabled = true
            helper.setText(R.id.tvCancel, "下架")
        }
        helper.setText(R.id.tvDuration, CommonUtils.formatTime(item.duration)).setVisible(R.id.tvDuration, true)
        Glide.with(this).load(item.cover).placeholder(R.drawable.app_images_default_placeholder).into(img)
        // Only these three child views are reported to onItemChildClick; tvModify has no handler
        // there.
        helper.addOnClickListener(R.id.tvShare, R.id.tvCancel,R.id.tvDownload)
        helper.setText(R.id.label, item.title)
            .setText(R.id.like_count, item.zan_count.toString())
            .setText(R.id.comment_count, item.comment_count.toString()).setText(R.id.watch_count, item.browser_count.toString())
            .setText(R.id.share_count, item.share_count.toString())
            .setText(R.id.info, CommonUtils.formatDate(item.create_time, "yyyy-MM-dd HH:mm"));
    }

    /**
     * Only a take-down (status 50) asks for confirmation first, because the dialog warns that
     * shared links stop working. Putting a recording back up sends the request at once. If the
     * user cancels, nothing is sent and mLastPos keeps the tapped position.
     */
    fun doSingleXiaJia(status: Int, ids: String) {
        if (status == 50) {//下架
            XPopup.Builder(this)
                .asConfirm(
                    "提示",
                    "内容下架后，原作者和其他分享者分享的链接将会失效未被领取的优惠券会返还至添加人的账号",
                    OnConfirmListener { postWorksOff(ids, status) })
                .show()
        } else {//上架
            postWorksOff(ids, status)
        }
    }

    /**
     * ids holds a single id as a string here. Both outcomes end in xiajiaResult, and on error the
     * throwable also goes to handleThrowable first.
     */
    fun postWorksOff(ids: String, status: Int) {
        HwsjApi.postUpdateStatus(3,ids,status,object : RequestCallBack<String>(){
            override fun onSuccess(entity: String?, message: String) {
                xiajiaResult(true, status)
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@MyLiveRecordActivity)
                xiajiaResult(false, status)
            }

        })
    }

    /**
     * On success the cached row is patched in place and only that row is redrawn, with no list
     * reload. On failure the row and mLastPos are left unchanged and a retry toast is shown.
     * Example: taking down row 2 sets data[2].status to 50, and the rebind switches its label to
     * 上架.
     */
    private fun xiajiaResult(isSucc: Boolean, status: Int) {
        val xiajiaStr = if (status == 50) "下架" else "上架"
        if (isSucc) {
            // A -1 means no row is tracked, so the success toast still shows but no row changes.
            if (mLastPos != -1) {
                if (status == 50) {
                    mAdapter.data[mLastPos].status = 50
                } else {
                    // The row is set to 99, the listed value, not to the 1 that was sent. This
                    // keeps the next tap on this row a take-down.
                    mAdapter.data[mLastPos].status = 99
                }
                mAdapter.notifyItemChanged(mLastPos)
                mLastPos = -1
            }
            T.show(this, xiajiaStr + "成功", 1)
        } else {
            T.show(this, "${xiajiaStr}失败，请重试", 3)
        }
    }

    /**
     * Builds a path in the public DCIM/Camera folder and stops with a toast if a file is already
     * there. Otherwise it queues an Aria download of record_url with a DownloadInfo of title,
     * cover and current time attached as JSON in the extend field, then shows a notice.
     */
    fun download(info: String) {
        val textInfo = CommonUtils.getObjectFromStr(info, IntroInfo::class.java) as IntroInfo
        // The file name comes only from the title, with path separators replaced. Two recordings
        // with the same title share one path, so the second one is reported as already downloaded.
        val path = Environment.getExternalStoragePublicDirectory("DCIM/Camera")
        // Example: the title a/b becomes DCIM/Camera/a_b.mp4 under the external storage root.
        val filePath = path.absolutePath + "/" + textInfo.title.replace("/", "_") + ".mp4"
        val downloadInfo = DownloadInfo(textInfo.title,textInfo.cover,CommonUtils.getNow())
        val file = File(filePath)

        if (file.exists()) {
            T.show(this, "文件已下载至相册", 2)
        } else {
            // If checkDPathConflicts returns false, nothing is queued and no dialog appears, so
            // the tap has no visible effect.
            if (CheckUtil.checkDPathConflicts(true, filePath, 1)) {
                // The task is created through the application context, not this activity.
                Aria.download(MainApplication.appContext)
                    .load(textInfo.record_url)
                    .setFilePath(filePath)
                    .setExtendField(CommonUtils.getJsonStr(downloadInfo))
                    .create()
                // This dialog only informs the user. The confirm button (查看) opens
                // MyDownloadActivity, the cancel button (知道了) has no listener and just closes it,
                // and the trailing false is passed to asConfirm as given.
                XPopup.Builder(this)
                    .asConfirm(
                        "提示",
                        "文件正在下载中，下载完成会保存到系统相册。可在我的下载查看下载进度。",
                        "知道了", "查看",
                        OnConfirmListener {
                            MyDownloadActivity.start(this)
                        }, null, false
                    )
                    .show()
            }
        }
    }

    /**
     * This is set by getShortUrl before the dialog opens. On error it falls back to the full URL.
     * On success with a null entity it also falls back to the full URL.
     */
    private var shortUrl = ""

    /**
     * Builds the full playback page URL for the copy and asks the server for a short form.
     * Success, including a null result, and error both end in showShareDialog, so the dialog opens
     * once the request finishes either way. The progress dialog from onStart is hidden on both
     * paths.
     */
    fun getShortUrl(info: String) {
        val textInfo = CommonUtils.getObjectFromStr(info, IntroInfo::class.java) as IntroInfo
        // The URL carries the record id, the owner's userid and the current user's group_id;
        // showShareDialog rebuilds the same string as shareUrl.
        val url = "${Constants.BASEURL}api/cms_api/static/VideoH5/html/livebackplay.html?record_id=${textInfo.id}" +
                "&user_id=${textInfo.userid}&groupid=${Constants.user.group_id}"
        HwsjApi.getShortUrl(url,object : RequestCallBack<SimpleData>(){
            override fun onStart() {
                super.onStart()
                showProgressDialog()
            }

            override fun onSuccess(entity: SimpleData?, message: String) {
                hideProgressDialog()
                if (entity != null) {
                    shortUrl = entity.shortUrl
                } else {
                    shortUrl = url
                }
                showShareDialog(textInfo)
            }

            override fun onError(exception: Throwable) {
                shortUrl = url
                hideProgressDialog()
                showShareDialog(textInfo)
            }
        })
    }

    /**
     * Opens a bottom sheet of share targets. Link shares use the full shareUrl with a shareSource
     * naming the target, for example ...&shareSource=weibo. Only the picture share and copy-link
     * use shortUrl. Most buttons call addShareNum before sharing, and every button dismisses the
     * dialog after it acts.
     */
    fun showShareDialog(textInfo: IntroInfo) {
        // Of the targets, only the Moments share uses this combined 【store】title text; the others
        // pass title and storeName separately.
        val shareContent = "【${textInfo.storeName}】${textInfo.title}"
        val shareUrl = "${Constants.BASEURL}api/cms_api/static/VideoH5/html/livebackplay.html?record_id=${textInfo.id}" +
                "&user_id=${textInfo.userid}&groupid=${Constants.user.group_id}"
        CommonDialog.newInstance()
            .setLayoutId(R.layout.dialog_share)
            .setConvertListener(object : ViewConvertListener {
                override fun convertView(holder: ViewHolder, dialog: BaseDialog) {
                    holder.getView<View>(R.id.tv_share_douyin).visibility = View.GONE
                    holder.setOnClickListener(R.id.tv_share_friends, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // textInfo.id is a string that is converted with toInt for the counter
                            // call, and toInt throws on a non-numeric id.
                            addShareNum(textInfo.type, textInfo.id.toInt(), "weixin")
                            // When group_id equals 300, the friends share goes through
                            // shareToWechatMini with the current store role's store_name. Every
                            // other user gets shareToWechat with the recording's own storeName.
                            if (Constants.user.group_id == 300) {
                                val storeName =
                                    Constants.user.current_user_store_role.store_name
                                val wechatUrl = "$shareUrl&shareSource=weixin"
                                shareToWechatMini(
                                    2,
                                    textInfo.title,
                                    storeName,
                                    wechatUrl,
                                    textInfo.cover,
                                    textInfo.userid,
                                    textInfo.id,
                                    textInfo.userid,
                                    "0"
                                )
                            } else {
                                shareToWechat(
                                    0, textInfo.title, textInfo.storeName,
                                    "$shareUrl&shareSource=weixin", textInfo.cover
                                )
                            }
                            dialog.dismiss()
                        }
                    })

                    //分享到朋友圈
                    holder.setOnClickListener(
                        R.id.tv_share_circle,
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                addShareNum(textInfo.type, textInfo.id.toInt(), "weixin")
                                // This is the same helper as the friends link share, but with
                                // first argument 1 and shareContent in the title position.
                                shareToWechat(
                                    1, shareContent, textInfo.title,
                                    "$shareUrl&shareSource=weixin", textInfo.cover
                                )
                                dialog.dismiss()
                            }
                        })

                    //分享到微博
                    holder.setOnClickListener(R.id.tv_share_weibo, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            addShareNum(textInfo.type, textInfo.id.toInt(), "weibo")
                            // null fills the image-path slot. The picture share's Weibo branch
                            // puts a local file path in that same slot.
                            shareToWeibo(
                                textInfo.title, textInfo.storeName, null,
                                "$shareUrl&shareSource=weibo", textInfo.cover
                            )
                            dialog.dismiss()
                        }
                    })

                    //分享图片
                    holder.setOnClickListener(
                        R.id.tv_share_pic,
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // The keys go to SharePicFragment.init as they stand. Unlike the
                                // link shares, url here is shortUrl with no shareSource, and
                                // shareId is fixed to "0".
                                val bundle = Bundle()
                                bundle.putString("userName",textInfo.username)
                                bundle.putString("imgUrl",textInfo.cover)
                                bundle.putString("content",textInfo.title)
                                bundle.putString("storeName",textInfo.storeName)
                                bundle.putString("url",shortUrl)
                                bundle.putString("headerUrl",textInfo.head_image)
                                bundle.putString("type",textInfo.type)
                                bundle.putString("id",textInfo.id)
                                bundle.putString("shareId","0")

                                val fragment = SharePicFragment.init(bundle)
                                // onShare receives a type code and a local image path. Types 1 and
                                // 2 go to WeChat with first argument 0 and 1, 3 goes to Weibo with
                                // the path, and 4 and 5 go to QQ as image shares, where 5 adds the
                                // Qzone auto-open flag. Any other code shares nothing and records
                                // nothing.
                                fragment.setOnSharePic(object : SharePicFragment.OnSharePic{
                                    /**
                                     * 图片分享的部分操作
                                     */
                                    override fun onShare(type: Int, path: String) {
                                        if(type == 1){
                                                addShareNum(textInfo.type, textInfo.id.toInt(), "weixin")
                                                sharePicToWechat(0,path)
                                        }else if(type == 2){
                                            addShareNum(textInfo.type, textInfo.id.toInt(), "weixin")
                                            sharePicToWechat(1,path)
                                        }else if(type == 3){
                                            addShareNum(textInfo.type, textInfo.id.toInt(), "weibo")
                                            shareToWeibo(textInfo.title,"",path,
                                                "$shareUrl&shareSource=weibo",textInfo.cover)
                                        }else if(type == 4){
                                            addShareNum(textInfo.type, textInfo.id.toInt(), "qq")
                                            val bundle = Bundle()
                                            // An image share, so the SDK takes a local file
                                            // path here instead of a target URL.
                                            bundle.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_IMAGE)
                                            //分享的本地图片
                                            bundle.putString("imageLocalUrl",path)
                                            shareToQQ(0,bundle)
                                        }else if(type == 5){
                                            addShareNum(textInfo.type, textInfo.id.toInt(), "qq")
                                            val bundle = Bundle()
                                            bundle.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_IMAGE);
                                            bundle.putString("imageLocalUrl",path)
                                            bundle.putInt("cflag", QQShare.SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN)
                                            shareToQQ(0,bundle)
                                        }
                                    }
                                })
                                // The fragment is shown on the activity's fragment manager before
                                // the share dialog is dismissed, so closing the dialog does not
                                // close it.
                                fragment.show(supportFragmentManager,"pic")
                                dialog.dismiss()
                            }
                        }
                    )
                    //复制链接
                    holder.setOnClickListener(
                        R.id.tv_share_url,
                        object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // This copies shortUrl, not shareUrl, so a copied link carries no
                                // shareSource marker and is not counted through addShareNum.
                                CommonUtils.copyToClipboard(this@MyLiveRecordActivity, shortUrl)
                                T.show(
                                    this@MyLiveRecordActivity,
                                    "已复制链接到剪贴板",
                                    2
                                )
                                dialog.dismiss()
                            }
                        })

                    holder.setOnClickListener(R.id.tv_share_qq, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            addShareNum(textInfo.type, textInfo.id.toInt(), "qq")
                            // This is the same link share as tv_share_zone, but with first
                            // argument 0 and a single imageUrl string.
                            val bundle = Bundle()
                            // A link share. It needs a title, a targetUrl and an image URL.
                            bundle.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
                            bundle.putString("title", textInfo.title)
                            bundle.putString("summary", textInfo.storeName)
                            bundle.putString("targetUrl",
                                "$shareUrl&shareSource=qq")
                            bundle.putString("imageUrl",
                                textInfo.cover)
                            bundle.putString("appName", "示例应用")
                            shareToQQ(0, bundle)
                            dialog.dismiss()
                        }
                    })

                    // Qzone uses shareToQQ with first argument 1 and passes imageUrl as a string
                    // list. An empty cover gives an empty list rather than a list holding an empty
                    // string.
                    holder.setOnClickListener(R.id.tv_share_zone, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            addShareNum(textInfo.type, textInfo.id.toInt(), "qq")
                            val bundle = Bundle()

                            bundle.putInt("req_type", QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
                            bundle.putString("title", textInfo.title)
                            bundle.putString("summary", textInfo.storeName)
                            bundle.putString("targetUrl",
                                "$shareUrl&shareSource=qq")

                            val paths =  ArrayList<String>()
                            if(textInfo.cover.isNotEmpty()){
                                paths.add(textInfo.cover)
                            }

                            bundle.putStringArrayList("imageUrl",paths)
                            shareToQQ(1, bundle)
                            dialog.dismiss()
                        }
                    })

                    holder.setOnClickListener(R.id.tv_share_douyin, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            dialog.dismiss()
                        }
                    })

                    holder.setOnClickListener(R.id.tv_share_wework, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // WeCom gets the link tagged shareSource=wework and is counted under
                            // wework.
                            addShareNum(textInfo.type, textInfo.id.toInt(), "wework")
                            shareToWework(
                                textInfo.title, textInfo.storeName,
                                "$shareUrl&shareSource=wework", textInfo.cover
                            )
                            dialog.dismiss()
                        }
                    })
                }
            })
            .setDimAmout(0.3f)
            .setShowBottom(true)
            .setAnimStyle(R.style.dialogEnterExitAnimation)
            .show(supportFragmentManager)
    }

    /**
     * Only bumps the server's share counter. Success is ignored, and errors go to handleThrowable
     * with false as its second argument. Callers start the share right after this call without
     * waiting for the result, and the fixed "0" is passed as given.
     */
    private fun addShareNum(type: String, id: Int, target: String) {
        HwsjApi.addShare(type,id,target, "0", object : RequestCallBack<SimpleData>() {
            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@MyLiveRecordActivity, false)
            }

            override fun onSuccess(entity: SimpleData?, message: String) {
            }
        })
    }

    override fun getTitleText(): String {
        return "直播录像"
    }

    /**
     * Unregisters after the base teardown. This matches the register in initView, so that
     * taskComplete is no longer delivered to this activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        Aria.download(this).unRegister()
    }
}
