/*
 * Bottom-anchored dialog that lets the user pick coupons from two tabbed TicketsFragment pages and
 * passes the combined selection to an OnSendTickets listener. initContent builds both pages with
 * one shared SelectCallBack, which writes each page's selection into storeCoupon or mallCoupon. A
 * FragmentPagerAdapter serves the pages to the ViewPager, and the ViewPager is linked to the
 * TabLayout. The submit button merges the two strings into one id list and hands it on, so
 * setOnSendTickets must be called before submit is pressed.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.SelectCallBack
import com.ixvalor.iotdata_ms.ui.widget.T
import com.google.android.material.tabs.TabLayout

class SendTicketsFragment : DialogFragment() {
    private var adapter: SelectPagerAdapter? = null
    private var onSendTickets: OnSendTickets? = null
    private var parent: View? = null
    private lateinit var tabFragments: MutableList<Fragment>
    /**
     * Selections reported through the callback and merged on submit; both start empty until a page
     * reports one.
     */
    private var storeCoupon=""
    private var mallCoupon=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.baseDialog)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        parent = inflater.inflate(R.layout.dialog_live_tickets, container, false)
        return parent
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initContent()
    }

    override fun onResume() {
        super.onResume()
        // The layout is set here because the dialog and its window exist by now; it pins the
        // dialog to the bottom edge at full width, with height fitting its content.
        val window: Window = dialog!!.window!!
        val wl: WindowManager.LayoutParams = window.attributes
        window.setGravity(Gravity.BOTTOM)

        wl.width = ViewGroup.LayoutParams.MATCH_PARENT
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT

        wl.windowAnimations = R.style.dialogEnterExitAnimation

// 软键盘弹出时调整窗口大小
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        window.attributes = wl
    }

    private fun initContent() {
        requireView().findViewById<TextView>(R.id.tvClose).setOnClickListener {
            dismiss()
        }
        tabFragments = mutableListOf()
        val back:SelectCallBack = object :SelectCallBack{
            // Position 1 writes the page's selection into storeCoupon and 2 into mallCoupon; any
            // other position is ignored, and each call overwrites the earlier value.
            override fun onSelect(position: Int, result: String) {
                when(position){
                    1 ->{
                        storeCoupon=result
                    }
                    2 -> {
                        mallCoupon=result
                    }
                }
            }
        }
        // One Bundle is reused for both pages: type and ticketsIds are overwritten before the
        // second init, and the ids put are the values held at this moment.
        val args=Bundle()
        args.putInt("type", 1)
        args.putString("ticketsIds",storeCoupon)
        val pagerFragment:Fragment=TicketsFragment.init(args).also {
            it.callBack=back
        }

        args.putInt("type", 2)
        args.putString("ticketsIds",mallCoupon)
        val pagerFragment2:Fragment=TicketsFragment.init(args).also {
            it.callBack=back
        }
        tabFragments.add(pagerFragment)
        tabFragments.add(pagerFragment2)

        adapter = SelectPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        // A limit of 2 keeps both pages attached while the user swipes between them.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 2
        requireView().findViewById<TabLayout>(R.id.tab).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))

        requireView().findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            val smallCoupon =storeCoupon
            // Each mall id gets an @ after it to tell it apart from store ids: mallCoupon "c,d"
            // becomes "c@,d@", and with storeCoupon "a,b" the result is "a,b,c@,d@"; if only one
            // side is set, it is used alone.
            val bigCoupon =if (!TextUtils.isEmpty(mallCoupon)) "${mallCoupon.replace(",", "@,")}@" else ""
            val result =
                if (!TextUtils.isEmpty(smallCoupon)) {
                    if (!TextUtils.isEmpty(bigCoupon)) "$smallCoupon,$bigCoupon" else smallCoupon
                } else {
                    bigCoupon
                }
            // With nothing selected on either tab, a prompt toast is shown and the dialog stays
            // open.
            if (TextUtils.isEmpty(result)){
                T.show(activity!!, "请选择优惠券", 2)
            }else{
                onSendTickets!!.onSend(result)
                dismiss()
            }

        }
    }

    inner class SelectPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        /**
         * Pages come from tabFragments, so the list must be filled before the adapter is attached,
         * as initContent does.
         */
        override fun getItem(position: Int): Fragment {
            return tabFragments[position]
        }

        override fun getCount(): Int {
            return tabFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            // Position 1 holds the type 2 page and gets the mall title; position 0 gets the store
            // title.
            return if (position == 1) "商城券" else "门店券"
        }
    }
    fun setOnSendTickets(callBack:OnSendTickets?){
        this.onSendTickets=callBack
    }
    interface OnSendTickets{
        fun onSend(ticketIds:String)
    }

    companion object {
        /**
         * Copies the given bundle into a new one, so later changes to the caller's bundle do not
         * reach the dialog's arguments.
         */
        fun init(intentBundle: Bundle): SendTicketsFragment {
            val fragment = SendTicketsFragment()
            val bundle = Bundle()
            bundle.putAll(intentBundle)
            fragment.arguments = bundle
            return fragment
        }
    }

}
