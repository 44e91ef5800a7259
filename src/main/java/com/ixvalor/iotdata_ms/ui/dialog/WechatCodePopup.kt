/*
 * Shows a bottom popup that displays a code image decoded from base64, with a progress view until
 * the image is ready. Each time the popup finishes showing, doAfterShow calls resetImg to hide the
 * image and show the progress view. So loadImg should run after that point, or its result is
 * hidden again.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.gone
import com.ixvalor.iotdata_ms.utils.invisible
import com.ixvalor.iotdata_ms.utils.loadImage
import com.ixvalor.iotdata_ms.utils.visible
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.layout_coupon_wechatcode.view.*

class WechatCodePopup(c: Context) : BottomPopupView(c) {
    override fun getImplLayoutId(): Int {
        return R.layout.layout_coupon_wechatcode
    }

    override fun onCreate() {
        super.onCreate()
        click(close){
            dismiss()
        }
    }

    override fun doAfterShow() {
        resetImg()
        super.doAfterShow()
    }

    fun loadImg(b64: String){
        // Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
        // returns null for bytes that are not a decodable image.
        val deBase64 = Base64.decode(b64, Base64.NO_WRAP)
        loadImage(
            code_img,
            BitmapFactory.decodeByteArray(deBase64, 0, deBase64.size)
        ) {
            code_img.setImageDrawable(it)
            code_img.visible()
            progress.gone()
        }
    }

    fun setTitle(title:String){
        coupon_title.text = title
    }
    fun resetImg() {
        code_img.invisible()
        progress.visible()
    }

}
