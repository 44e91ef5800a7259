/*
 * Live-streaming page that shows four status tabs over a ViewPager, with an IntroVideoListFragment
 * on each page, and a publish button. The button appears only with operate permission "F0001" and
 * opens a PublishFullDialog. Choice 1 from that dialog goes straight to SubLiveActivity. Choice 2
 * first asks the server whether the user's live room is banned, and opens LiveActivity only if it
 * is not. All setup happens in initViews, and lazyLoad is left empty.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.CommonData
import com.ixvalor.iotdata_ms.pojo.IdName
import com.ixvalor.iotdata_ms.ui.activity.LiveActivity
import com.ixvalor.iotdata_ms.ui.activity.SubLiveActivity
import com.ixvalor.iotdata_ms.ui.dialog.PublishFullDialog
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.ixvalor.iotdata_ms.utils.click
import com.google.android.material.tabs.TabLayout
import com.lxj.xpopup.XPopup
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class LiveFragment : LateInitFragment() {


    private lateinit var adapter: LivePagerAdapter

    /**
     * The type comes from the dialog's confirmListener, and values other than 1 and 2 do nothing.
     */
    fun handlePublishType(type: Int) {
        when (type) {
            1 -> {
                IntentUtils.skipActivity(requireActivity(), SubLiveActivity::class.java)
            }
            2 -> {
                getLiveBanedState()
            }
        }
    }


    override fun initViews(rootView: View) {
        requireView().findViewById<CheckedTextView>(R.id.tvSwitch).visibility = View.GONE
        // Each entry pairs a status id with a tab label, and list position is tab position. Id -1
        // stands for the unfiltered tab, which the adapter turns into an empty status.
        val list = arrayListOf<IdName>()
        list.add(0, IdName(-1, "全部"))
        list.add(1, IdName(1, "正在直播"))
        list.add(2, IdName(0, "预约中"))
        list.add(3, IdName(2, "精彩回顾"))
        adapter = LivePagerAdapter(childFragmentManager, list)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        // With four pages, a limit of 4 keeps every page's fragment alive while switching tabs.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 4
        requireView().findViewById<TabLayout>(R.id.tab)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))

        // setupWithViewPager creates one tab per adapter page, so tab index i matches list[i] and
        // the custom views can take their labels from the list.
        for (i in 0 until requireView().findViewById<TabLayout>(R.id.tab).tabCount) {
            val tab = requireView().findViewById<TabLayout>(R.id.tab).getTabAt(i)!!
            val view = LayoutInflater.from(mContext).inflate(R.layout.layout_tag_tab, null)
            tab.customView = view
            val tvTitle = view.findViewById<CheckedTextView>(com.ixvalor.iotdata_durex.R.id.tvTitle)
            tvTitle.text = list[i].name
            // The first tab is checked by hand because the selection listener is added afterwards
            // and gets no callback for the starting selection.
            if (i == 0) {
                tvTitle.isChecked = true
            }
        }
        requireView().findViewById<TabLayout>(R.id.tab)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

                // Checked state on each tab's custom title view follows tab selection, so only the
                // selected tab shows as checked.
                override fun onTabUnselected(tabItem: TabLayout.Tab?) {
                    if (null != tabItem?.customView) {
                        val view = tabItem.customView!!
                        val tvTitle = view.findViewById<CheckedTextView>(com.ixvalor.iotdata_durex.R.id.tvTitle)
                        tvTitle.isChecked = false
                    }
                }

                override fun onTabSelected(tabItem: TabLayout.Tab?) {
                    if (null != tabItem?.customView) {
                        val view = tabItem.customView!!
                        val tvTitle = view.findViewById<CheckedTextView>(com.ixvalor.iotdata_durex.R.id.tvTitle)
                        tvTitle.isChecked = true
                    }
                }
            })

        requireView().findViewById<ImageView>(R.id.btnPublish)
            .setBackgroundResource(R.mipmap.ic_living)
        requireView().findViewById<ImageView>(R.id.btnPublish).visibility =
            if (CommonUtils.hasOperatePermission("F0001")) View.VISIBLE else View.GONE
        click(requireView().findViewById<ImageView>(R.id.btnPublish)) {
            XPopup
                .Builder(mContext)
                .asCustom(PublishFullDialog(requireActivity()).also { fullScreenPopupView ->
                    fullScreenPopupView.confirmListener = {
                        handlePublishType(it)
                    }
                })
                .show()
        }
    }

    private fun getLiveBanedState() {
        // A new Retrofit client is built on every call, using the shared base URL and the logging
        // OkHttp client.
        val retrofit = Retrofit.Builder()
            .baseUrl(Constants.BASEURL)
            .client(CommonUtils.getOkHttpClientWithLog())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val service = retrofit.create(ApiService::class.java)
        service.getBanedState(Constants.user.id.toString()).enqueue(object : Callback<CommonData> {
            override fun onFailure(call: Call<CommonData>, t: Throwable) {
                handleThrowable(t, mContext)
            }

            override fun onResponse(
                call: Call<CommonData>,
                response: Response<CommonData>
            ) {
                // The status check runs before the null-body test, and a null body ends the flow
                // silently without opening any screen.
                CommonUtils.checkHttpResponse(response.code(), requireActivity(), response.errorBody())
                if (null == response.body()) {
                    return
                }
                val bean = response.body() as CommonData
                // Only is_baned equal to 1 blocks publishing, with a single-button notice. Any
                // other value falls through to LiveActivity.
                if(bean.is_baned==1){
                    XPopup.Builder(mContext)
                        .asConfirm(
                            "提示",
                            "你的直播间已被封禁无法发起直播，如有疑问，请咨询管理员。",
                            null, "确定", null, null,
                            true
                        )
                        .show()
                    return
                }
                IntentUtils.skipActivity(requireActivity(), LiveActivity::class.java)
            }


        })

    }

    /**
     * Creates a new IntroVideoListFragment with arguments for each page, and takes page titles
     * from the same list as the tabs.
     */
    class LivePagerAdapter(fm: FragmentManager, var list: ArrayList<IdName>) :
        FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            val bundle = Bundle()
            val id = list[position].id.toString()
            // For example, id -1 gives status "" and id 0 gives "0", so only the first tab passes
            // an empty filter.
            bundle.putString("status", if ("-1" == id) "" else id)
            // Every page receives the same index value "2".
            bundle.putString("index", "2")
            val fragment = IntroVideoListFragment()
            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int {
            return list.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return list[position].name
        }


    }

    override fun getBundle(bundle: Bundle?) {

    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_intro
    }

    override fun lazyLoad() {
        //不在这里加载数据

    }

}
