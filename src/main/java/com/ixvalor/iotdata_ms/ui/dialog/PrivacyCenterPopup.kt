/*
 * Centered privacy consent dialog, at most 80% of the app width, whose text links open the service
 * agreement and privacy policy pages in SimpleWebActivity. Agreeing stores the first-tips flag,
 * runs confirmListener and then dismisses; declining calls CommonUtils.exitAPP instead. The link
 * text is built by getClickableSpan, and each of its clickable spans calls toWebActivity with a
 * page type.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.ui.activity.SimpleWebActivity
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils
import kotlinx.android.synthetic.main.dialog_privacy_tips.view.*

class PrivacyCenterPopup(val a: Activity) : CenterPopupView(a) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_privacy_tips
    }

    override fun getMaxWidth(): Int {
        return (XPopupUtils.getAppWidth(context)* 0.8f).toInt()
    }

    var confirmListener: (() -> Unit)? = null

    override fun onCreate() {
        super.onCreate()
        btnSubmit.click {
            CommonUtils.setShowFirstTips(true)
            confirmListener?.invoke()
            dismiss()
        }
        btnCancel.click {
            CommonUtils.exitAPP()
        }
        tvTips2.text = getClickableSpan()
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tvTips2.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun getClickableSpan(): SpannableString {
        val content = "点击查看：《软件许可及服务协议》、《隐私权政策》。"
        val spannableString = SpannableString(content)
        // Spans use fixed character offsets into content: 5..16 (end exclusive) covers 《软件许可及服务协议》
        // including both brackets, so any change to the text means recounting them.
        spannableString.setSpan(UnderlineSpan(), 5, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
               toWebActivity(1)
            }
        }, 5, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.color_785C41)),
            5, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 17..24 covers 《隐私权政策》, and offset 16 (the 、) and offset 24 (the final 。) stay plain.
        spannableString.setSpan(UnderlineSpan(), 17, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                toWebActivity(2)
            }
        }, 17, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.color_785C41)),
            17, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    fun toWebActivity(type: Int) {
        // Type 1 selects the agreement page and type 2 the privacy page; any other value leaves
        // both title and url empty.
        var title = ""
        val url = when (type) {
            1 -> {
                title = "服务协议"
                Constants.BASEURL + "common/agreement/yhxy.html"
            }
            2 -> {
                title = "隐私权政策"
                Constants.BASEURL + "common/agreement/yszc.html"
            }
            else -> ""
        }
        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putString("url", url)
        // The dialog is not dismissed here, so it stays open behind the web screen.
        IntentUtils.skipActivity(a, SimpleWebActivity::class.java, bundle)
    }

}
