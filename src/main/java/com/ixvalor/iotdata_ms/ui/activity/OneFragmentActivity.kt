/*
 * Shows a single fragment, chosen by the integer "type" extra that start puts on the launching
 * intent. initView reads that type, sets the title bar text and adds the matching fragment to the
 * container in one transaction, which is committed only when the container holds no fragment yet.
 * For type 2 the title bar also gets a right-side text whose click shows a popup anchored under
 * it.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.MoreAttachPopup
import com.ixvalor.iotdata_ms.ui.fragment.AddActFragment
import com.ixvalor.iotdata_ms.ui.fragment.MaterialFragment
import com.ixvalor.iotdata_ms.ui.fragment.MessageFragment
import com.ixvalor.iotdata_ms.ui.fragment.StockGoodsFragment
import com.ixvalor.iotdata_ms.ui.fragment.StoreGoodsFragment
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_fragment.*

/**
 * 只有一个fragment的类型activit
 * 添加fragment
 */

class OneFragmentActivity : BaseActivity() {

    override val contentViewLayout: Int get() = R.layout.activity_fragment
    // Kept as a field so the right-click listener can check it after initView returns; the default
    // of 1 matches the fallback used when reading the extra.
    private var type =1

    override fun initView() {
        super.initView()
        // A missing extra gives 1, the goods screen. A value outside 1..5, e.g. 6, matches no
        // branch, so the title stays unset and nothing is added.
        type = intent.getIntExtra("type", 1)
        val childFragmentTransaction = supportFragmentManager.beginTransaction()
        when (type) {
            1->{
                titlebar.setTitle("商品")
                childFragmentTransaction.add(
                    R.id.container,
                        StoreGoodsFragment.getInstance(1), "goods"
                )
            }

            2 -> {
                titlebar.setTitle("库存调整")
                childFragmentTransaction.add(
                    R.id.container,
                    StockGoodsFragment.getInstance(3), "goods"
                )
                // Only type 2 shows this right text, which is the only case where a right click
                // does anything.
                titlebar.setRightText("+ 更多")
            }

            3 -> {
                titlebar.setTitle("消息中心")
                childFragmentTransaction.add(
                    R.id.container,
                    MessageFragment(), "msg"
                )
            }

            4->{
                titlebar.setTitle("添加活动")
                childFragmentTransaction.add(
                    R.id.container,
                    AddActFragment(), "select"
                )
            }

            5->{
                titlebar.setTitle("素材中心")
                childFragmentTransaction.add(
                    R.id.container,
                    MaterialFragment(), "material"
                )
            }
        }
        // This commits even after the activity state has been saved, instead of throwing. A
        // transaction that had nothing added still commits, leaving the container empty. A
        // fragment already restored into the container is kept, and nothing new is committed.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            childFragmentTransaction.commitAllowingStateLoss()
        }

        // The listener is registered for every type, but the check inside lets only type 2 open
        // the popup.
        titlebar.setOnRightClickListener(object : TitleBar.OnRightClickListener {
            override fun onClick(v: View?) {
                if (type == 2) {
                    // The popup is placed at the right-side text view, offset by 1 on each axis,
                    // with no shadow behind it.
                    XPopup.Builder(this@OneFragmentActivity).atView(titlebar.getRightView())
                        .offsetX(1).offsetY(1).hasShadowBg(false)
                        .asCustom(MoreAttachPopup(this@OneFragmentActivity)).show();

                }
            }
        })
    }

    companion object {
        /**
         * Callers pass a value from 1 to 5; the value travels as the "type" extra that initView
         * reads.
         */
        fun start(c: Context, type: Int) {
            c.startActivity(
                Intent(c, OneFragmentActivity::class.java)
                    .putExtra("type", type)
            )
        }
    }
}
