/*
 * Builds a share card: the layout a subclass supplies is inflated, its views are looked up and
 * then filled from the fragment arguments and from the logged-in user in Constants. It then asks
 * HwsjApi for a mini program code. The page path and the comma separated scene sent with that
 * request are chosen by the "type" argument. When the callback returns, whether it succeeds or
 * fails, changeImg puts either a QR code of url or the decoded Base64 mini program code into
 * ivQRCode. A ChangeCodeEvent sent through EventBus switches between the two. initView must run
 * before initContent, because initContent writes to the views that initView assigns.
 */
package com.ixvalor.iotdata_ms.ui.fragment.share

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.ixvalor.iotdata_durex.R as DurexR
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.event.ChangeCodeEvent
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.loadHead
import com.ixvalor.iotdata_ms.utils.loadImage
import com.ixvalor.iotdata_ms.utils.QRCodeUtil
import com.makeramen.roundedimageview.RoundedImageView

import java.util.Date

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class ShareBaseFragment : Fragment() {

    protected var mContext: Context? = null
    /**
     * Layout resource inflated in onCreateView; it must contain every id looked up in initView.
     */
    abstract val contentViewLayout: Int
    lateinit var parent: View
    lateinit var ivAuthorLogo: RoundedImageView
    lateinit var tvUserName: TextView
    lateinit var ivContentImg: ImageView
    lateinit var tvContent: TextView
    lateinit var ivQRCode: ImageView
    lateinit var tvStoreName: TextView
    lateinit var tvTime: TextView
    lateinit var ivBrandLogo: RoundedImageView
    lateinit var ivBrandName: TextView
    /**
     * When true, changeImg shows the QR code of url even after a mini program code has arrived.
     */
    private var isQRCode = false
    var url = ""
    /**
     * Base64 image data from shareWechatCode. While it is blank, changeImg shows the QR code
     * instead.
     */
    var mimiCode = ""


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        parent = inflater.inflate(contentViewLayout, container, false)
        return parent
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initContent()
    }

    fun initContent() {
        // Throws if the fragment has no arguments; ShareContentFragment.init always sets them.
        arguments!!.run {
            val headerUrl = getString("headerUrl")
            // A shareId of "0", or none at all, shows the author given in the arguments; any other
            // value shows the current user from Constants.
            if ("0" == getString("shareId", "0")) {
                ivAuthorLogo.loadHead(headerUrl, false, "")
                tvUserName.text = getString("userName")
                tvStoreName.text = getString("storeName")
            } else {
                ivAuthorLogo.loadHead(Constants.user.head_image, false, "")
                tvUserName.text = Constants.user.name
                tvStoreName.text = Constants.user.current_user_store_role.store_name
            }

            Glide.with(this@ShareBaseFragment)
                .load(getString("imgUrl"))
                .error(R.mipmap.ic_goods_unvalid)
                .placeholder(R.mipmap.ic_goods_unvalid)
                .into(ivContentImg)
            tvContent.text = getString("content")
            tvTime.text = CommonUtils.formatDate(Date(), "yyyy.MM.dd")
            ivBrandName.text = Constants.brandName
            // mContext is set in onAttach, which runs before onViewCreated, so it is non-null
            // here.
            Glide.with(mContext!!).load(Constants.brandLogo).into(ivBrandLogo)

            url = getString("url") ?: ""
            // getBoolean returns false when the key is absent, so by default the mini program code
            // is preferred.
            isQRCode = getBoolean("isQRCode")

            // Mini program page path and the comma separated scene for its share code
            var pageCode = ""
            // Each branch fills pageCode and yields the page path. Missing ids default to "0". For
            // example, "video" with id 12, shareId 3, user 7 and store 5 gives the scene
            // "12,3,7,5". The else branch sends six fields, leading with userid and liveuserid.
            val wechatUrl = when (getString("type")) {
                "liveRoom" -> {
                    pageCode = "${Constants.user.id},${getString("id", "0")},${getString("shareId", "0")},${Constants.user.id},${Constants.user.current_user_store_role.store_id}"
                    "packageTab2/pages/storevideo/liveOver/liveOver"
                }
                "sublive" -> {
                    pageCode = "${getString("userid", "0")},${getString("id", "0")},${getString("shareId", "0")},${Constants.user.id},${Constants.user.current_user_store_role.store_id}"
                    "packageTab2/pages/storevideo/liveReserve/liveReserve"
                }
                "video" -> {
                    pageCode = "${getString("id", "0")},${getString("shareId", "0")},${Constants.user.id},${Constants.user.current_user_store_role.store_id}"
                    "packageTab2/pages/storevideo/index/index"
                }
                "image_text" -> {
                    pageCode = "${getString("id", "0")},${getString("shareId", "0")},${Constants.user.id},${Constants.user.current_user_store_role.store_id}"
                    "packageTab2/pages/storevideo/imageTxt/index"
                }
                else -> {
                    pageCode = "${getString("userid", "0")},${getString("liveuserid", "0")},${getString("id", "0")},${getString("shareId", "0")},${Constants.user.id},${Constants.user.current_user_store_role.store_id}"
                    "packageTab2/pages/storevideo/live/index"
                }
            }
            // ivQRCode stays empty until this request calls back.
            getWechatCode(wechatUrl,pageCode)
        }
    }


    fun initView() {
        // EventBus throws if the same subscriber registers twice, so this check lets initView run
        // again safely.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)

        // Ids come from both DurexR and R, so the layout must define both sets.
        ivAuthorLogo = parent.findViewById(DurexR.id.ivAuthorLogo)
        tvUserName = parent.findViewById(DurexR.id.tvUserName)
        ivContentImg = parent.findViewById(R.id.ivContentImg)
        tvContent = parent.findViewById(DurexR.id.tvContent)
        ivQRCode = parent.findViewById(DurexR.id.ivQRCode)
        tvStoreName = parent.findViewById(DurexR.id.tvStoreName)
        tvTime = parent.findViewById(DurexR.id.tvTime)

        ivBrandLogo = parent.findViewById(R.id.ivBrandLogo)
        ivBrandName = parent.findViewById(R.id.ivBrandName)
    }


    /**
     * Delivered on the main thread, so changeImg can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeCode(event: ChangeCodeEvent) {
        isQRCode = event.isQRCode
        changeImg()
    }

    private fun changeImg() {
        if (isQRCode || mimiCode.isBlank()) {
            // QR code of url, 100dp square, converted to pixels.
            ivQRCode.setImageBitmap(QRCodeUtil.createQRCodeBitmap(url, CommonUtils.dp2px(100f), CommonUtils.dp2px(100f)))
        } else {
            val imageByte = Base64.decode(mimiCode, Base64.NO_WRAP)
            // decodeByteArray returns null if the decoded bytes are not a valid image.
            val wrappedBitmap = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.size)
            ivQRCode.loadImage(wrappedBitmap){
                ivQRCode.setImageDrawable(it)
            }
        }
    }

    private fun getWechatCode(pageUrl: String, code: String) {
        HwsjApi.shareWechatCode(pageUrl, code, object : RequestCallBack<String>() {
            override fun onSuccess(entity: String?, message: String) {
                // A blank response keeps the previous mimiCode, so a first blank reply falls back
                // to the QR code.
                if (!entity.isNullOrBlank()) {
                    mimiCode = entity
                }
                changeImg()
            }

            override fun onError(exception: Throwable) {
                // On failure the QR code of url is shown, so the card never lacks a code.
                changeImg()
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration in initView; it is tied to onDestroy, not onDestroyView.
        EventBus.getDefault().unregister(this)
    }
}
