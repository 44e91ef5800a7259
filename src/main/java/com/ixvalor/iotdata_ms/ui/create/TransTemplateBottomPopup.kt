/*
 * A bottom popup lists entries, picked by the constructor's type, and tapping any entry slides the
 * clCheckAccount panel in horizontally from the right screen edge; the back and save controls
 * slide it back out. onCreate fills the list, attaches the adapter and builds both translation
 * animators from the screen width. The panel is shown and hidden by the animator listeners, not by
 * the click handlers.
 */
package com.ixvalor.iotdata_ms.ui.create

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.WidgetItem
import com.ixvalor.iotdata_ms.ui.adapter.TransAdapter
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.core.BottomPopupView
import com.noober.background.view.BLConstraintLayout
import com.noober.background.view.BLTextView

class TransTemplateBottomPopup(val c: Context, val type: Int) : BottomPopupView(c) {
    var confirmListener: ((password: Int) -> Unit)? = null

    /**
     * Assigned once in onCreate before any list data is set.
     */
    private lateinit var mAdapter: TransAdapter
    /**
     * Both animators are created only in onCreate, so the non-null assertions in the click
     * handlers rely on onCreate having run first.
     */
    private var animatorOut: ObjectAnimator? = null
    private var animatorIn: ObjectAnimator? = null
    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.ivClose).click { dismiss() }
        // Icon positions matter: index 0 is used only when type is 0, and indices 1 and 2
        // otherwise.
        val data = arrayOf(
            R.mipmap.ic_trans_wx,
            R.mipmap.ic_trans_dy,
            R.mipmap.ic_trans_ks)

        val listData: MutableList<WidgetItem> = mutableListOf()
        // type 0 lists the official account entry, any other type lists the short-video platforms
        if (type == 0) {
            listData.add(WidgetItem("公众号", data[0], "请选择", true))
        } else {
            listData.add(WidgetItem("抖音", data[1], "请选择", true))
            listData.add(WidgetItem("快手", data[2], "请选择", true))
        }
        mAdapter = TransAdapter(c)
        findViewById<RecyclerView>(R.id.recyclerView).vertical()
        findViewById<RecyclerView>(R.id.recyclerView).divider(color(R.color.transparent),0)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        mAdapter.setNewData(listData)
        // The lambda reads the animatorIn property when tapped, so it sees the animator assigned a
        // few lines below.
        mAdapter.setOnItemClickListener { _, _, _ ->
            animatorIn!!.setDuration(300).start()
        }

        val screenWidth  = CommonUtils.getScreenWidthPx(c)
        // With a screen 1080 px wide, the panel starts at translationX 1080, fully off the right
        // edge, and ends at 0.
        animatorIn = ObjectAnimator.ofFloat(findViewById<BLConstraintLayout>(R.id.clCheckAccount), "translationX", screenWidth.toFloat(),0f)
        animatorIn!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                // Made visible at the start so the panel can be seen while it slides in.
                findViewById<BLConstraintLayout>(R.id.clCheckAccount).visibility = View.VISIBLE
            }
        })
        animatorOut = ObjectAnimator.ofFloat(findViewById<BLConstraintLayout>(R.id.clCheckAccount), "translationX",0f,screenWidth.toFloat())
        animatorOut!!.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Hidden only at the end, so the panel stays visible during the whole exit slide.
                findViewById<BLConstraintLayout>(R.id.clCheckAccount).visibility = View.GONE
            }
        })
        findViewById<ImageView>(R.id.ivBack).click {
            animatorOut!!.setDuration(300).start()
        }
        findViewById<BLTextView>(R.id.tvSave).click {
            animatorOut!!.setDuration(300).start()
        }
        findViewById<BLTextView>(R.id.tvSave).click {
            animatorOut!!.setDuration(300).start()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.trans_template_bottom_popup
    }

}
