/*
 * Lets the user pick store and mall coupons on two tabs and returns the choice with result code
 * 2001. The incoming storeCoupon and mallCoupon strings seed the selection. Each TicketsFragment
 * reports changes through one shared SelectCallBack, which overwrites the matching field by type.
 * The right-hand button hands both strings plus a combined count back to the caller, and coupon
 * ids stay comma-separated strings throughout.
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
import com.ixvalor.iotdata_ms.pojo.SelectCallBack
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.fragment.TicketsFragment
import com.google.android.material.tabs.TabLayout

class TicketsActivity:BaseActivity() {
     override val contentViewLayout: Int = R.layout.activity_tickets
    private  var storeCoupon = ""
    private  var mallCoupon = ""
    private lateinit  var tabFragments: MutableList<Fragment>
    private lateinit var  adapter:SelectPagerAdapter

    override fun initContent() {
        findViewById<ImageView>(R.id.tvBack).setOnClickListener { finish() }
        tabFragments = ArrayList<Fragment>()
        // Extras are required; a missing key gives an empty string, meaning nothing is selected
        // yet.
        storeCoupon = intent.extras!!.getString("storeCoupon","")
        mallCoupon = intent.extras!!.getString("mallCoupon","")
        val back = object :SelectCallBack{
            override fun onSelect(type: Int, ticketsId: String) {
                    // Type 1 replaces the store selection and type 2 the mall selection; any other
                    // type is ignored.
                    if(type==1){
                        storeCoupon = ticketsId
                    }else if(type==2){
                        mallCoupon = ticketsId
                    }
            }
        }
        var bundle = Bundle()
        bundle.putInt("type",1)
        bundle.putString("ticketsIds",storeCoupon)
        val fragment1= TicketsFragment.init(bundle)
        fragment1.callBack = back
        bundle.putInt("type",2)
        bundle.putString("ticketsIds",mallCoupon)
        val fragment2= TicketsFragment.init(bundle)
        fragment2.callBack = back
        tabFragments.add(fragment1)
        tabFragments.add(fragment2)
        adapter = SelectPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        // With only two pages, a limit of 2 keeps both fragments alive while swiping.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 2
        findViewById<TabLayout>(R.id.tab).setupWithViewPager(findViewById<ViewPager>(R.id.viewPager))
        findViewById<Button>(R.id.tvRight).setOnClickListener { addDone() }
    }

    private fun addDone() {
        // An empty id list counts as no coupons
        val storeCouponNum =if(TextUtils.isEmpty(storeCoupon))0 else storeCoupon.split(",").size
        // The count is the number of comma-separated pieces, so "3,8,12" counts 3, and with one
        // mall id num becomes 4.
        val mallCouponNum = if(TextUtils.isEmpty(mallCoupon))0 else mallCoupon.split(",").size
        val num = storeCouponNum+mallCouponNum
        val  resultIntent = Intent()
        resultIntent.putExtra("storeCoupon",storeCoupon)
        resultIntent.putExtra("mallCoupon",mallCoupon)
        resultIntent.putExtra("num",num)
        // Result code 2001 carries the two id strings and their total under the extras
        // storeCoupon, mallCoupon and num.
        setResult(2001,resultIntent)
        finish()
    }

    inner class SelectPagerAdapter(fm:FragmentManager): FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return tabFragments[position]
        }

        override fun getCount(): Int=tabFragments.size

        override fun getPageTitle(position: Int): CharSequence {
            // Position 1 is fragment2, built for the mall coupons, so it gets the mall title;
            // position 0 gets the store title.
            return if(position==1){
                "商城券"
            }else{
                "门店券"
            }
        }
    }
}
