/*
 * Shows a centered popup offering two wallet-opening choices, plus a tips line with two tappable
 * agreement links. onCreate wires confirm to OpenStoreWalletActivity, cancel to
 * OpenPersonWalletActivity and the close icon to dismiss, then fills tvTips2 from
 * getClickableSpan. Each link span calls toWebActivity with 1 or 2, which builds a title and url
 * bundle and opens SimpleWebActivity.
 */
package com.ixvalor.iotdata_ms.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.ui.activity.OpenPersonWalletActivity
import com.ixvalor.iotdata_ms.ui.activity.OpenStoreWalletActivity
import com.ixvalor.iotdata_ms.ui.activity.SimpleWebActivity
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.ixvalor.iotdata_ms.utils.click
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.util.XPopupUtils

class WalletOpenDialog(val activity: Activity) : CenterPopupView(activity) {
    override fun getImplLayoutId(): Int {
        return  R.layout.dialog_wallet_open
    }

    override fun getMaxWidth(): Int {
        // Caps the popup at 80% of the app width, truncated to an int. For example, 1080 px
        // becomes 864 px.
        return (XPopupUtils.getAppWidth(context) * 0.8f).toInt()
    }

    override fun onCreate() {
        super.onCreate()

        click(findViewById<TextView>(R.id.confirm)){
            OpenStoreWalletActivity.start(activity)
            dismiss()
        }

        click(findViewById<TextView>(R.id.cancel)){
            OpenPersonWalletActivity.start(activity)
            dismiss()
        }

        click(findViewById<ImageView>(R.id.ivClose)){
            dismiss()
        }

        findViewById<TextView>(R.id.tvTips2).text = getClickableSpan()
        // Without LinkMovementMethod the ClickableSpans would be drawn but would not receive taps.
        findViewById<TextView>(R.id.tvTips2).movementMethod = LinkMovementMethod.getInstance()
    }

    private fun getClickableSpan(): SpannableString? {
        val value = "请仔细阅读《挂网协议1》、《挂网协议2》"
        val spannableString = SpannableString(value)
        // Indices 5 to 11, with the end exclusive, run from the first opening bracket through the
        // digit 1. The underline, click and color spans all share this range.
        spannableString.setSpan(UnderlineSpan(), 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                toWebActivity(1)
            }
        }, 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.color_785C41)),
            5,
            11,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The second link uses 13 to 19, which runs from the second opening bracket through the
        // digit 2.
        spannableString.setSpan(UnderlineSpan(), 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                toWebActivity(2)
            }
        }, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableString.setSpan(
            ForegroundColorSpan(resources.getColor(R.color.color_785C41)),
            13,
            19,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }
    fun toWebActivity(type: Int) {
        // Any type other than 1 or 2 leaves title and url as empty strings, and they are still
        // passed on.
        var title = ""
        var url = ""
        when (type) {
            1 -> {
                // 服务协议
                title = "服务协议"
                // Both types build the same url and differ only in title.
                url = Constants.BASEURL + "common/agreement/yhxy.html"
            }
            2 -> {
                // 用户协议
                title = "用户协议"
                url = Constants.BASEURL + "common/agreement/yhxy.html"
            }
        }
        // SimpleWebActivity receives the values under the keys title and url.
        val bundle = Bundle()
        bundle.putString("title",title)
        bundle.putString("url",url)
        IntentUtils.skipActivity(activity,SimpleWebActivity::class.java,bundle)
    }

}
