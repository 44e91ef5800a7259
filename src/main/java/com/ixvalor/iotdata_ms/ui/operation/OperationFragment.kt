/*
 * Shows an operations screen with one tab, a list of linked short-video accounts, a
 * content-library grid and a row of advertising-platform shortcuts. initViews sets up every view
 * once and then calls getAccount, and pull-to-refresh calls getAccount again. getAccount picks a
 * request by tabIndex. On tab 0 it rebuilds the shared mediaList and hands it to MediaAdapter, and
 * every branch stops the refresh spinner on both success and error. Taps on the account list use
 * tabIndex and the tapped MediaAccount to choose which activity to open.
 */
package com.ixvalor.iotdata_ms.ui.operation

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_durex.R as DurexR
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.pojo.DouyinAccount
import com.ixvalor.iotdata_ms.pojo.MediaAccount
import com.ixvalor.iotdata_ms.pojo.PureIdName
import com.ixvalor.iotdata_ms.pojo.UserCenterItemModel
import com.ixvalor.iotdata_ms.ui.fragment.LateInitFragment
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.gridDivider
import com.ixvalor.iotdata_ms.utils.loadHead
import com.ixvalor.iotdata_ms.utils.vertical
import com.google.android.material.tabs.TabLayout

/**
 * Overrides getLayoutRes, initViews, lazyLoad and getBundle from LateInitFragment, and only the
 * first two do any work here.
 */
class OperationFragment : LateInitFragment() {
    /**
     * Assigned in initViews before the first getAccount call, so the request callbacks find it
     * set; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mMediaAdapter: MediaAdapter
    /**
     * Holds the tag of the last selected tab. It starts at 0, the only getAccount branch that
     * rebuilds the account list, while the single tab created below is tagged 1.
     */
    var tabIndex =0
    /**
     * Reused across loads: it is cleared and refilled only on a non-empty response, so a null or
     * empty response leaves the previous accounts on screen.
     */
    val mediaList = arrayListOf<MediaAccount>()

    override fun getLayoutRes(): Int = R.layout.fragment_operation

    override fun initViews(rootView: View) {
        val tabMaps = arrayListOf<PureIdName>()
        tabMaps.add(PureIdName(1,"抖音"))
        // Each entry becomes a tab whose tag carries the entry's id, which onTabSelected later
        // casts back to Int.
        tabMaps.forEach{ map: PureIdName ->
            requireView().findViewById<TabLayout>(R.id.tab).addTab(
                requireView().findViewById<TabLayout>(R.id.tab).newTab().setText(map.name).setTag(map.id))
        }
        requireView().findViewById<TabLayout>(R.id.tab)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tabItem: TabLayout.Tab) {
                    // The cast relies on every tag being an Int, as set above; a tab tagged with
                    // any other type would throw ClassCastException here.
                    tabIndex = tabItem.tag as Int
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }

                override fun onTabUnselected(tabItem: TabLayout.Tab) {
                }
            })

        mMediaAdapter = MediaAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).vertical(4).divider(
            color(R.color.transparent),
            20
        )
            .adapter = mMediaAdapter
        // Positions come from the adapter's current data, which getAccount fills with MediaAccount
        // rows only, so the cast holds for every row.
        mMediaAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int ->
            var data = mMediaAdapter.data[position] as MediaAccount
            // id -1 marks the "view all" entry
            if (data.id == -1) {
                // Passes the current tabIndex together with the context.
                MediaListActivity.start(mContext, tabIndex)
            } else {
                // Hands the tapped account to the next screen as a JSON string built by
                // CommonUtils.getJsonStr.
                DyManageActivity.start(mContext, CommonUtils.getJsonStr(data))
            }
        }
        // One entry is built here, so position 0 in the click handler below is the only position
        // this data produces.
        var adapterData = arrayListOf<UserCenterItemModel>()
        adapterData.add(UserCenterItemModel("抖音视频库", R.mipmap.ic_media_dy, ""))
        var contentAdapter = ContentAdapter()
        requireView().findViewById<RecyclerView>(R.id.mediaTypeRv).vertical(2).gridDivider(
            color(R.color.transparent),
            20
        )
            .adapter = contentAdapter
        contentAdapter.setNewData(adapterData)
        // Actions are keyed by list position, so reordering or adding entries in adapterData
        // changes which action a tap runs.
        contentAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int ->
            when (position) {
                0 -> MediaContentLibActivity.start(mContext, 1)
                1 -> T.show(mContext, "微博内容库内容管理", 2)
                2 -> MediaContentLibActivity.start(mContext, 1)
                3 -> T.show(mContext, "快手视频内容管理", 2)
            }
        }

        requireView().findViewById<LinearLayout>(R.id.clJl).click{
            T.show(mContext, "巨量引擎", 2)
        }
        requireView().findViewById<LinearLayout>(R.id.clQc).click{
            T.show(mContext, "巨量千川", 2)
        }
        requireView().findViewById<LinearLayout>(R.id.clKs).click{
            T.show(mContext, "快手磁力", 2)
        }
        requireView().findViewById<LinearLayout>(R.id.clTx).click{
            T.show(mContext, "腾讯广告", 2)
        }

        // Reruns the same load as the first call below; the spinner is turned off only inside the
        // request callbacks.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener (object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                getAccount()
            }
        })

        getAccount()
    }

    override fun lazyLoad() {
    }

    private fun getAccount(){
        // Each branch sends the same request with the same arguments, and only branch 0 uses the
        // result.
        when(tabIndex){
            0->{
                HwsjApi.getDouyinAccounts("",1,object :RequestCallBack<List<DouyinAccount>>(){
                    override fun onSuccess(entity: List<DouyinAccount>?, message: String) {
                        // A null or empty result skips the rebuild, but the spinner is still
                        // stopped below.
                        if (!entity.isNullOrEmpty()){
                            mediaList.clear()
                            // Lists longer than 7 are cut to their first 7 accounts; the "view all"
                            // entry is then added after them.
                            entity.run {
                                (if (size>7) subList(0,7) else this)
                            }.forEach{
                                mediaList.add(MediaAccount(it.id,it.avatar,it.nickname,""))
                            }
                            // The view-all row always comes last. For example, 10 accounts give 7
                            // rows plus this one, 8 in all, and 3 accounts give 4.
                            mediaList.add(MediaAccount(-1,"","查看全部",""))
                            // Runs only after mediaList is fully rebuilt, so the adapter receives
                            // the trimmed rows with the view-all row already at the end.
                            mMediaAdapter.setNewData(mediaList)
                        }
                        (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh) as SwipeRefreshLayout).apply {
                            // Checking first means a load started from initViews, with no pull
                            // gesture, leaves the widget's state alone.
                            if (isRefreshing){
                                isRefreshing = false
                            }
                        }
                    }

                    // On failure the list keeps whatever it showed before; only the spinner is
                    // cleared.
                    override fun onError(exception: Throwable) {
                        (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh) as SwipeRefreshLayout).apply {
                            if (isRefreshing){
                                isRefreshing = false
                            }
                        }
                    }
                })
            }
            // Tags 1 to 3 send the same request but ignore its result and only stop the spinner.
            1->{
                HwsjApi.getDouyinAccounts("",1,object :RequestCallBack<List<DouyinAccount>>(){
                    override fun onSuccess(entity: List<DouyinAccount>?, message: String) {
                        (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh) as SwipeRefreshLayout).apply {
                            if (isRefreshing){
                                isRefreshing = false
                            }
                        }
                    }

                    override fun onError(exception: Throwable) {
                        (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh) as SwipeRefreshLayout).apply {
                            if (isRefreshing){
                                isRefreshing = false
                            }
                        }
                    }
                })
            }
            2->{
                HwsjApi.getDouyinAccounts("",1,object :RequestCallBack<List<DouyinAccount>>(){
                    override fun onSuccess(entity: List<DouyinAccount>?, message: String) {
                        (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh) as SwipeRefreshLayout).apply {
                            if (isRefreshing){
                                isRefreshing = false
                            }
                        }
                    }

                    override fun onError(exception: Throwable) {
                        (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh) as SwipeRefreshLayout).apply {
                            if (isRefreshing){
                                isRefreshing = false
                            }
                        }
                    }
                })
            }
            3->{
                HwsjApi.getDouyinAccounts("",1,object :RequestCallBack<List<DouyinAccount>>(){
                    override fun onSuccess(entity: List<DouyinAccount>?, message: String) {
                        (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh) as SwipeRefreshLayout).apply {
                            if (isRefreshing){
                                isRefreshing = false
                            }
                        }
                    }

                    override fun onError(exception: Throwable) {
                        (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh) as SwipeRefreshLayout).apply {
                            if (isRefreshing){
                                isRefreshing = false
                            }
                        }
                    }
                })
            }
        }
    }

    override fun getBundle(bundle: Bundle?) {
    }

    /**
     * Binds each UserCenterItemModel to item_content_lib, taking the text view id from the DurexR
     * module and the icon id from this module's R.
     */
    inner class ContentAdapter :
        BaseQuickAdapter<UserCenterItemModel, BaseViewHolder>(R.layout.item_content_lib) {

        override fun convert(
            helper: BaseViewHolder,
            item: UserCenterItemModel
        ) {
            // item.icon is passed as a drawable resource id, as the mipmap entry in adapterData
            // shows.
            helper.setText(DurexR.id.tvName, item.label)
                .setImageResource(R.id.ivIcon, item.icon)
        }
    }

    /**
     * Binds MediaAccount rows, including the synthetic view-all row, to item_media_account.
     */
    inner class MediaAdapter :
        BaseQuickAdapter<MediaAccount, BaseViewHolder>(R.layout.item_media_account) {

        override fun convert(
            helper: BaseViewHolder,
            item: MediaAccount
        ) {
            helper.setText(DurexR.id.tvName, item.label)
            var imageView = helper.getView<ImageView>(DurexR.id.ivAuthorLogo)
            // The id -1 row shows a bundled icon instead of loading an avatar, which matches the
            // click handler opening MediaListActivity for that id.
            if (item.id==-1){
                imageView.setImageResource(R.mipmap.ic_account_all)
            }else{
                // Real accounts load their avatar through the loadHead extension.
                imageView.loadHead(item.avatar, false)
            }
        }
    }
}
