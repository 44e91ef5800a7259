/*
 * Lets the user pick goods, store coupons and mall coupons on three swipeable tabs, sends the
 * picks to the server, and returns a share id to the calling screen. Each tab's fragment reports
 * its picks through one shared SelectCallBack, which stores them in three id strings. The
 * "tvRight" button merges the two coupon strings and posts them with the goods ids through
 * HwsjApi.addShareGoodsAndTickets. Success and error both end in addDone, which sets result code
 * 1001 with "shareId" and closes the screen.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.SelectCallBack
import com.ixvalor.iotdata_ms.pojo.SimpleData
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.fragment.GoodsFragment
import com.ixvalor.iotdata_ms.ui.fragment.TicketsFragment
import com.ixvalor.iotdata_ms.ui.widget.T
import com.google.android.material.tabs.TabLayout

/**
 * @describe  选择商品 优惠券
 */
class GoodsTicketsActivity : BaseActivity() {

    override val contentViewLayout: Int = R.layout.activity_goods_tickets
    /**
     * Target id read from the launching intent; it is sent unchanged as the first argument of the
     * server call.
     */
    private var id = 0

    private var type: String? = null

    private lateinit var adapter: SelectPagerAdapter
    private var tabFragments: MutableList<Fragment>? = null

    private var goodsIds = ""
    private var ticketsIds = ""
    private var mallTicketsIds = ""

    /**
     * Stays "0" unless the server answers with data, so a failed or empty request still returns
     * "0".
     */
    var shareId = "0"

    override fun initContent() {
        val intent = intent
        id = intent.getIntExtra("id", 0)
        type = intent.getStringExtra("type")

        findViewById<ImageView>(R.id.tvBack).setOnClickListener {
            finish()
        }

        tabFragments = ArrayList()
        val callBack = object : SelectCallBack {
            override fun onSelect(type: Int, ids: String) {
                // Callback type 1 is store coupons, 2 is mall coupons, and any other value is
                // goods; each call replaces the earlier ids for that group.
                when (type) {
                    1 -> {
                        ticketsIds =  ids
                    }
                    2 -> {
                        //商城券id 每项后加@
                        var idStr = ""
                        // Example: ids "3,5" becomes "3@,5@"; an empty ids string leaves
                        // mallTicketsIds empty rather than "@".
                        if (!TextUtils.isEmpty(ids)) idStr = ids.replace(",","@,") + "@"
                        mallTicketsIds = idStr
                    }
                    else -> {
                        goodsIds  = ids
                    }
                }
            }
        }
        val bundle = Bundle()
        val goodsFragment = GoodsFragment.init(bundle)
        goodsFragment.callBack = callBack

        // The one Bundle object is passed to all three init calls, with "type" set to 1 and then 2
        // just before each coupon fragment is built.
        bundle.putInt("type", 1)
        val ticketsFragment = TicketsFragment.init(bundle)
        ticketsFragment.callBack = callBack

        bundle.putInt("type", 2)
        val ticketsFragment2 = TicketsFragment.init(bundle)
        ticketsFragment2.callBack = callBack

        tabFragments!!.add(goodsFragment)
        tabFragments!!.add(ticketsFragment)
        tabFragments!!.add(ticketsFragment2)
        adapter = SelectPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        // With three pages, a limit of 2 keeps every page alive from any position, so selections
        // on one tab survive switching tabs.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 2
        findViewById<TabLayout>(R.id.tab).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))

        findViewById<Button>(R.id.tvRight).setOnClickListener {
            addGoodsAndTickets()
        }
    }


    /**
     * @describe 添加商品或者优惠券  完成后返回页面
     */
    private fun addGoodsAndTickets() {
        // Checks the three strings joined together, so a pick in any one group is enough to
        // proceed.
        if (TextUtils.isEmpty(goodsIds + ticketsIds + mallTicketsIds)) {
            T.show(this, "请选择商品或者优惠券", 2)
            return
        }

        showProgressDialog()
        var tickets = ticketsIds
        // Joins store and mall coupon ids with a comma only when both are present; "3,5" and
        // "7@,8@" give "3,5,7@,8@", otherwise the non-empty one is used alone.
        if (!TextUtils.isEmpty(tickets)) {
            if (!TextUtils.isEmpty(mallTicketsIds)) tickets = tickets + "," + mallTicketsIds
        } else {
            tickets = mallTicketsIds
        }
        HwsjApi.addShareGoodsAndTickets(id, type!!, goodsIds, tickets, object : RequestCallBack<SimpleData>() {
            override fun onSuccess(data: SimpleData?, msg: String) {
                if (data != null) shareId = "" + data.shareId
                hideProgressDialog()

                addDone()
            }

            // An error still closes the screen through addDone, returning the current shareId.
            override fun onError(e: Throwable) {
                hideProgressDialog()

                addDone()
            }
        })
    }

    private fun addDone() {
        val intent = Intent()
        val bundle = Bundle()
        bundle.putString("shareId", shareId)
        intent.putExtras(bundle)
        // The caller matches on result code 1001 and reads "shareId" from the extras.
        setResult(1001, intent)
        finish()
    }

    inner class SelectPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            // The list is built in initContent before the adapter is created, so it is set by the
            // time the pager asks for pages.
            return tabFragments!![position]      //position从0开始
        }

        override fun getCount(): Int {        //页数
            return tabFragments!!.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Titles follow the order of tabFragments: 0 goods, 1 store coupons, 2 mall coupons.
            return if (position == 1) "门店券" else if (position == 2) "商城券" else "商品"
        }
    }

}
