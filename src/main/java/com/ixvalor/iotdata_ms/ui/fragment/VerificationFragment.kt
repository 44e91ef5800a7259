/*
 * Shows one coupon's details, parsed from a JSON string in the arguments bundle. If a redemption
 * code is also passed, it lets the user redeem the coupon for the current store. `mBean` is
 * `lateinit` and is read throughout `initViews`, so `getBundle` must run first. Redemption goes
 * through `HwsjApi.verificationCoupon`. Its callbacks drive the progress dialog of the host
 * `VerificationActivity`, and a successful result pops this fragment off the back stack.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.pojo.CouponBean
import com.ixvalor.iotdata_ms.ui.activity.VerificationActivity
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.gone
import com.ixvalor.iotdata_ms.utils.toSizeSpan
import com.ixvalor.iotdata_ms.utils.visible
import com.lxj.xpopup.XPopup

class VerificationFragment : LateInitFragment() {

    private lateinit var mBean: CouponBean
    private var mCode: String? = null

    override fun getBundle(bundle: Bundle?) {
        // `bundle!!` throws if no arguments arrived. The optional "code" entry decides whether the
        // screen is in redeem mode or view-only mode.
        mBean = CommonUtils.getObjectFromStr(bundle!!.getString("data"), CouponBean::class.java)
        mCode = bundle.getString("code")
    }

    override fun initViews(rootView: View) {
        // Without a code there is nothing to redeem, so the button is hidden. This keeps the
        // `mCode!!` in its click handler from being reached.
        if (mCode == null) requireView().findViewById<TextView>(R.id.comfirm).gone()

        // `coupon_type` picks how `value` is shown. Type 1 gets a currency prefix, type 2 a suffix
        // and type 3 the raw value. Any other type leaves the money text unchanged.
        when (mBean.coupon_type) {
            1 -> "¥${mBean.value}".also {
                requireView().findViewById<TextView>(R.id.money).textSize = 24f
                // For value 20 the text is "¥20", and the range 0..1 with factor 0.5f is handed to
                // `toSizeSpan` at a fixed 24sp size.
                requireView().findViewById<TextView>(R.id.money).text = it.toSizeSpan(0..1, 0.5f)
            }
            2, 3 -> {

                if (mBean.coupon_type == 2) {
                    requireView().findViewById<TextView>(R.id.money).text = "${mBean.value}折"
                } else {
                    requireView().findViewById<TextView>(R.id.money).text = mBean.value
                }

                // The native auto-size method exists only from API 26. Older devices use
                // `TextViewCompat`. Text shrinks from 24 to 12 dip in steps of 2, so long values
                // still fit.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    requireView().findViewById<TextView>(R.id.money)
                        .setAutoSizeTextTypeUniformWithConfiguration(12, 24, 2, TypedValue.COMPLEX_UNIT_DIP)
                } else {
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(requireView().findViewById<TextView>(R.id.money), 12, 24, 2, TypedValue.COMPLEX_UNIT_DIP)
                }
            }
        }

        // A status equal to this literal shows the invalid overlay and a fixed grey tint.
        // Otherwise the coupon's own color is used, which `Color.parseColor` rejects with an
        // exception if it is malformed.
        val coupon_img_color: String = if (mBean.status == "已过期") {
            requireView().findViewById<ImageView>(R.id.invalid_img).visible()
            "#E0E0E0"
        } else {
            requireView().findViewById<ImageView>(R.id.invalid_img).gone()
            mBean.color
        }
        requireView().findViewById<ImageView>(R.id.coupon_img).setColorFilter(Color.parseColor(coupon_img_color))
        requireView().findViewById<ImageView>(R.id.ivTicketType).setImageResource(
            when (mBean.coupon_type) {
                1 -> R.mipmap.ic_dai
                2 -> R.mipmap.ic_zhe
                else -> R.mipmap.ic_dui
            }
        )
        requireView().findViewById<TextView>(R.id.threshold).text = mBean.threshold

        requireView().findViewById<TextView>(R.id.coupon_name).text = mBean.title
        requireView().findViewById<TextView>(R.id.time).text = mBean.effective_time
        // With a code the coupon number is shown. Without one, the remaining count and the detail
        // text appear on two lines.
        if (mCode != null) requireView().findViewById<TextView>(R.id.coupon_code).text = "券号:${mBean.code}"
        else requireView().findViewById<TextView>(R.id.coupon_code).text = "剩余:${mBean.surplus}\n${mBean.detail}"

        requireView().findViewById<TextView>(R.id.effective_time).text = "● ${mBean.effective_time}"
        requireView().findViewById<TextView>(R.id.use_goods_type).text = "● ${mBean.use_goods_type}"
        // `use_rule` is indexed at 0 and 1 unconditionally, so it needs at least two entries.
        // `accept_rule` needs at least one, and `accept_rule_2` keeps its layout text when there
        // is no second entry.
        requireView().findViewById<TextView>(R.id.use_rule_1).text = "● ${mBean.use_rule[0]}"
        requireView().findViewById<TextView>(R.id.use_rule_2).text = "● ${mBean.use_rule[1]}"
        requireView().findViewById<TextView>(R.id.accept_rule_1).text = "● ${mBean.accept_rule[0]}"
        if (mBean.accept_rule.size > 1) requireView().findViewById<TextView>(R.id.accept_rule_2).text = "● ${mBean.accept_rule[1]}"

        requireView().findViewById<TextView>(R.id.comfirm).click {
            // The store id comes from `Constants.user`, but the store name comes from
            // `CommonUtils.getUser()`. The callbacks cast `activity` to `VerificationActivity`, so
            // this fragment must be hosted there.
            HwsjApi.verificationCoupon(mCode!!, Constants.user.current_user_store_role
                .store_id, CommonUtils.getUser().current_user_store_role.store_name, object : RequestCallBack<String>() {
                override fun onStart() {
                    (activity as VerificationActivity).showProgressDialog("核销中...")
                }

                override fun onSuccess(entity: String?, message: String) {
                    (activity as VerificationActivity).hideProgressDialog()
                    // Confirming the success popup pops the back stack immediately, returning to
                    // the previous screen.
                    XPopup.Builder(activity)
                        .asConfirm("", "核销成功") { (activity as VerificationActivity).supportFragmentManager.popBackStackImmediate() }
                        .show()
                }

                override fun onError(exception: Throwable) {
                    (activity as VerificationActivity).hideProgressDialog()
                    exception.handleThrowable(mContext)
                }
            })
        }
    }

    override fun getLayoutRes(): Int
        = R.layout.fragment_verification

    override fun lazyLoad() {
    }
}
