/*
 * Runs a checkout screen: a tab bar placed in the title bar switches the pages of a ViewPager, and
 * EventBus events add, clear or redirect the goods selection. Chosen goods live in
 * selectedGoodsList and are changed in place. Each change is published by reassigning
 * observableList, whose observer recomputes sumPrice and mTotalNum and refreshes the price label,
 * the confirm button and the popup's count. The lazily built SelectedGoodsPopup edits the same
 * list through its callbacks and republishes it the same way, and confirm passes the list and sum
 * to OrderResultActivity.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.StoreGoodsListBean
import com.ixvalor.iotdata_ms.pojo.event.ClearGoodsEvent
import com.ixvalor.iotdata_ms.pojo.event.GoodsAttrEvent
import com.ixvalor.iotdata_ms.pojo.event.ScanResultEvent
import com.ixvalor.iotdata_ms.ui.adapter.CashCollectionPageAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.ChooseGoodsAttrsPopup
import com.ixvalor.iotdata_ms.ui.widget.SelectedGoodsPopup
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.gone
import com.ixvalor.iotdata_ms.utils.visible
import com.google.android.material.tabs.TabLayout
import com.lxj.xpopup.XPopup

import kotlinx.android.synthetic.main.activity_cashcollection.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.properties.Delegates

class CashCollection : BaseActivity() {

    override val contentViewLayout: Int get() = R.layout.activity_cashcollection

    private lateinit var tab: TabLayout

    override fun initView() {
        super.initView()
        // Registration must happen before any ScanResultEvent, ClearGoodsEvent or GoodsAttrEvent
        // is posted, or those events miss this screen; onDestroy undoes it.
        EventBus.getDefault().register(this)

        tab = View.inflate(this, R.layout.item_givingcoupon_header, null) as TabLayout
        // Shrink each tab to the width of its bold title text
        tab.post {
            // Runs inside post so the tab views already exist; the private field names are read by
            // reflection, and getDeclaredField throws NoSuchFieldException if a field is absent.
            var slidingTabIndicator = tab.javaClass.getDeclaredField("slidingTabIndicator")
            slidingTabIndicator.isAccessible = true

            val linearLayout: LinearLayout = slidingTabIndicator.get(tab) as LinearLayout

            val mTabCount = linearLayout.childCount
            for (i in 0 until mTabCount) {
                val tabView = linearLayout.getChildAt(i)
                val mTextViewsFiled = tabView.javaClass.getDeclaredField("textView")
                mTextViewsFiled.isAccessible = true
                val mTextView = mTextViewsFiled.get(tabView) as TextView
                mTextView.setTextColor(Color.parseColor("#333333"))
                mTextView.typeface = Typeface.DEFAULT_BOLD
                tabView.setPadding(0, 0, 0, 0)
                // A title not yet laid out has width 0, so measure(0, 0) with unspecified specs
                // gives its natural text width for measuredWidth.
                if (mTextView.width == 0) {
                    mTextView.measure(0, 0)
                }
                val params = tabView.layoutParams as LinearLayout.LayoutParams
                params.width = mTextView.measuredWidth
                tabView.layoutParams = params
                tabView.invalidate()
            }
        }
        // Toggles the selected-goods popup; with an empty list nothing opens.
        info_layout.click {
            if (mSelectedGoodsPopup.isShown) {
                mSelectedGoodsPopup.dismiss()
            } else {
                if (selectedGoodsList.isNotEmpty()) {
                    mSelectedGoodsPopup.setData(selectedGoodsList)
                    mSelectedGoodsPopup.show()
                }
            }
        }
        confirm.click {
            // The cast succeeds because selectedGoodsList is created as an ArrayList.
            OrderResultActivity.start(this, selectedGoodsList as ArrayList<StoreGoodsListBean.GoodsStock>, sumPrice)
        }
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        // Keeps the tab bar 45dp from each side of the title bar and centered.
        layoutParams.setMargins(CommonUtils.dp2px(45F), 0, CommonUtils.dp2px(45F), 0)
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        titlebar.addView(tab, layoutParams)

        vp.adapter = CashCollectionPageAdapter(supportFragmentManager)
        // Tabs are built from the adapter's pages, so the adapter must be set before this call.
        tab.setupWithViewPager(vp)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun scanResult(event: ScanResultEvent) {
        // Only type 1 switches back to the first page; other types are ignored.
        if (event.type == 1) {
            tab.getTabAt(0)!!.select()
        }
    }


    fun visibleBottomController(visible: Boolean) {
        if (visible) bottom_layout.visible() else bottom_layout.gone()
    }

    /**
     * Shared with the popups through their callbacks; entries are the GoodsStock objects
     * themselves, so edits to selectedNum show up here without copying.
     */
    internal val selectedGoodsList: MutableList<StoreGoodsListBean.GoodsStock> = ArrayList()
    internal var sumPrice: Double = 0.0
    /**
     * Delegates.observable fires on every assignment, even of the same list instance, which is why
     * callers write observableList = selectedGoodsList after each change. Example: items 3.5 x 2
     * and 1.0 x 1 give sumPrice 8.0, mTotalNum 3 and the label ¥8.00.
     */
    private var observableList by
    Delegates.observable<List<StoreGoodsListBean.GoodsStock>>(
        ArrayList()
    ) { property, oldValue, newValue ->
        mTotalNum = 0
        sumPrice = 0.0
        newValue.forEach {
            sumPrice += it.retailPrice * it.selectedNum
            mTotalNum += it.selectedNum
        }
        sum.text = "¥${String.format("%.2f", sumPrice)}"
        confirm.isEnabled = newValue.isNotEmpty()
        if (mSelectedGoodsPopup.isShown) {
            mSelectedGoodsPopup.setNumTv()
        }
    }

    /**
     * Badge rule: 0 or less hides it, 1 to 99 shows the number, 100 and above show 99+.
     */
    internal var mTotalNum by Delegates.observable(0) { p, oldValue, newValue ->
        if (newValue > 0) {
            total_num.visible()
            if (newValue > 99) {
                total_num.text = "99+"
            } else {
                total_num.text = newValue.toString()
            }
        } else {
            total_num.gone()
        }
    }

    /**
     * Built on first use and anchored to bottom_layout, so the callbacks below are wired once for
     * the activity's lifetime.
     */
    private val mSelectedGoodsPopup: SelectedGoodsPopup by lazy {
        val mSelectedGoodsPopup =
            XPopup.Builder(this).atView(bottom_layout)
                .asCustom(SelectedGoodsPopup(this)) as SelectedGoodsPopup
        // Clearing asks for confirmation first, and the list is emptied only after the popup
        // finishes dismissing.
        mSelectedGoodsPopup.clearCallback = {
            XPopup.Builder(this).asConfirm("确定要清空商品吗?", "") {
                mSelectedGoodsPopup.dismissWith {
                    selectedGoodsList.clear()
                    observableList = selectedGoodsList
                    if (selectedGoodsList.size == 0) {
                        if (mSelectedGoodsPopup.isShown) {
                            mSelectedGoodsPopup.dismiss()
                        }
                    }
                }
            }.show()
        }
        // The popup passes an index into selectedGoodsList; removing the last item also closes the
        // popup.
        mSelectedGoodsPopup.removeCallback = {
            selectedGoodsList.removeAt(it)
            observableList = selectedGoodsList
            if (selectedGoodsList.size == 0) {
                if (mSelectedGoodsPopup.isShown) {
                    mSelectedGoodsPopup.dismiss()
                }
            }
        }
        // The popup has already changed selectedNum on the shared items, so republishing is enough
        // to recompute the totals.
        mSelectedGoodsPopup.numChangedCallback = {
            observableList = selectedGoodsList
        }
        mSelectedGoodsPopup
    }

    @Subscribe
    fun clearGoods(data: ClearGoodsEvent){
        selectedGoodsList.clear()
        observableList = selectedGoodsList
    }

    @Subscribe
    fun showChoosePopup(data: GoodsAttrEvent) {
        // The keyboard is hidden before the attribute popup opens over the screen.
        hideKeyboard(confirm)
        val mChooseGoodsAttrsPopup = XPopup.Builder(this)
            .asCustom(ChooseGoodsAttrsPopup(this, data.status)) as ChooseGoodsAttrsPopup
        mChooseGoodsAttrsPopup.confirmListener = { goodsStock, num ->
            var beContain = false
            selectedGoodsList.any {
                if (it.goodsId == goodsStock.goodsId) {
                    beContain = true
                    return@any true
                }
                return@any false
            }
            if (beContain) {
                selectedGoodsList.forEach {
                    if (it.goodsId == goodsStock.goodsId) {
                        it.goodsImg = goodsStock.goodsImg
                        it.selectedNum += num
                    }
                }
            } else {
                goodsStock.selectedNum = num
                goodsStock.originalPrice = goodsStock.retailPrice
                selectedGoodsList.add(goodsStock)
            }
            observableList = selectedGoodsList
        }
        mChooseGoodsAttrsPopup.setData(data)
        mChooseGoodsAttrsPopup.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        /**
         * Starts this screen with no extras, so the selection always begins empty.
         */
        fun start(c: Context) {
            val intent = Intent(c, CashCollection::class.java)
            c.startActivity(intent)
        }
    }
}
