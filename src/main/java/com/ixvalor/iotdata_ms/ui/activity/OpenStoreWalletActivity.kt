/*
 * Runs a two-step account-opening form in which the second step slides in from the right over the
 * first. Two animators move clStepTwo between off-screen and on-screen. Their listeners keep
 * isStepTwo and the title in step with the animation. The title bar's back button and the two step
 * buttons pick an animation based on isStepTwo, and leaving from step one needs a confirmation.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.view.View
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener
import kotlinx.android.synthetic.main.activity_open_store_wallet.*

class OpenStoreWalletActivity : BaseActivity(){
    override val contentViewLayout: Int  = R.layout.activity_open_store_wallet
    // Built in initView; the click handlers use them with !!, so they must not run before
    // initView.
    private var animatorIn: ObjectAnimator? = null
    private var animatorOut: ObjectAnimator? = null
    // True while step two is showing or sliding in; it decides what the back button does.
    private var isStepTwo = false
    override fun initView() {
        super.initView()
        val screenWidthPx = CommonUtils.getScreenWidthPx(this)
        // Slides from one screen width to 0, for example 1080 to 0 px on a 1080 px wide screen.
        animatorIn = ObjectAnimator.ofFloat(clStepTwo,"translationX",screenWidthPx.toFloat(),0f)
        animatorIn!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                // Shown at the start, not the end, so the panel is visible while it slides in.
                clStepTwo.visibility = View.VISIBLE
                isStepTwo = true
                titlebar.setTitle("新建联系人")
            }
        })


        // The reverse slide; the panel is hidden only once it has fully left the screen.
        animatorOut = ObjectAnimator.ofFloat(clStepTwo,"translationX",0f,screenWidthPx.toFloat())
        animatorOut!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                clStepTwo.visibility = View.GONE
                isStepTwo = false
                titlebar.setTitle("开户申请")
            }
        })

        titlebar.setOnLeftClickListener(object : TitleBar.OnLeftClickListener {
            override fun onClick(v: View) {
                if(isStepTwo){
                    // In step two, back returns to step one and does not close the screen.
                    animatorOut!!.setDuration(300).start()
                }else{
                    // The dialog cannot be closed by an outside touch or the back key, so the user
                    // must answer it.
                    XPopup.Builder(this@OpenStoreWalletActivity)
                        .dismissOnTouchOutside(false)
                        .dismissOnBackPressed(false)
                        .asConfirm("","退出将丢失已填写的信息,确定要退出吗?",object : OnConfirmListener{
                            override fun onConfirm() {
                                finish()
                            }
                        })
                        .show()
                }
            }
        })

        btnNextStep.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Each start sets the 300 ms duration again before running.
                animatorIn!!.setDuration(300).start()
            }
        })

        btnLastStep.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                animatorOut!!.setDuration(300).start()
            }
        })

    }
    companion object {
        fun start(c: Context){
            val i= Intent(c,OpenStoreWalletActivity::class.java)
            c.startActivity(i)
        }
    }
}
