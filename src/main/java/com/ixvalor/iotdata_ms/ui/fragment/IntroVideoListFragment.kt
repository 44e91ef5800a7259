/*
 * Shows a two-column staggered list of IntroInfo items for one tag, with data pages fetched
 * through IntroListPresenter, and opens a screen chosen by item type when a row is tapped. The
 * presenter is built from mIndex and mStatus at its first use in initViews, so getBundle has to
 * run before that. Refresh and retry request page 1 and load-more requests mPage; the presenter
 * replies through showContents and the loadmore callbacks, which advance mPage. An EventBus
 * subscriber updates share, comment and like counts in rows, matched by tag and position.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.IntroInfo
import com.ixvalor.iotdata_ms.pojo.event.ContentChangeEvent
import com.ixvalor.iotdata_ms.ui.activity.ImageTextActivity
import com.ixvalor.iotdata_ms.ui.activity.LiveDetailActivity
import com.ixvalor.iotdata_ms.ui.activity.RoomEndActivity
import com.ixvalor.iotdata_ms.ui.activity.VideoActivity
import com.ixvalor.iotdata_ms.ui.activity.WatchLiveActivity
import com.ixvalor.iotdata_ms.ui.adapter.IntroVideoListAdapter
import com.ixvalor.iotdata_ms.ui.persenter.IntroListContract
import com.ixvalor.iotdata_ms.ui.persenter.IntroListPresenter
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.IntentUtils
import com.ixvalor.iotdata_ms.utils.StaggeredDividerItemDecoration
import com.ixvalor.iotdata_ms.utils.itemClick
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class IntroVideoListFragment : LateInitFragment(), IntroListContract.IntroListView{

    private lateinit var mAdapter: IntroVideoListAdapter
    private var mTags: String = ""
    /**
     * Next page to request. It starts at 1 and is advanced only after a successful load.
     */
    private var mPage: Int = 1
    private var mIndex: String = ""
    private var mStatus: String = ""
    /**
     * Lazy, so mIndex and mStatus are read once at first access, and later changes to them never
     * reach the presenter.
     */
    private val mPresenter: IntroListPresenter by lazy {
        IntroListPresenter(mContext, mIndex, mStatus)
    }

    override fun getLayoutRes(): Int = R.layout.fragment_intro_list

    override fun getBundle(bundle: Bundle?) {
        // A missing key gives 0, which becomes "0" and is cleared to "" on the next line; tags 7
        // becomes "7".
        mTags = bundle?.getInt("tags", 0).toString()
        if (mTags == "0") mTags = ""
        // Needs a non-null bundle, because the !! throws otherwise.
        mIndex = bundle!!.getString("index", "1")
        mStatus = bundle.getString("status", "")
    }

    override fun initViews(rootView: View) {
        mPresenter.attachView(this)
        // The check avoids registering twice when initViews runs again while the fragment is still
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).setColorSchemeColors(resources.getColor(R.color.colorAccent))
        mAdapter = IntroVideoListAdapter(mContext)
        val manager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // With no animator, the notifyItemChanged calls for count updates redraw the row without a
        // change animation.
        requireView().findViewById<RecyclerView>(R.id.intro_rv).itemAnimator = null
        requireView().findViewById<RecyclerView>(R.id.intro_rv).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.intro_rv).addItemDecoration(StaggeredDividerItemDecoration(mContext, 12f))
        requireView().findViewById<RecyclerView>(R.id.intro_rv).adapter = mAdapter
        mAdapter.itemClick(requireView().findViewById<RecyclerView>(R.id.intro_rv)) { adapter, _, position ->
            val info = adapter.data[position] as IntroInfo
            // Adds one to the view count locally before navigating, so 41 shows as 42.
            info.browser_count = (adapter.data[position] as IntroInfo).browser_count + 1
            adapter.notifyItemChanged(position)
            val bundle = Bundle()
            // The tag and position go to the next screen. They are the same values update()
            // compares with event.tag and event.pos.
            bundle.putString("tag", mTags)
            bundle.putInt("pos", position)
            val introInfo = adapter.data[position] as IntroInfo
            // Any other type only gets the view count bump and opens nothing.
            when (introInfo.type) {
                "video" -> {
                    bundle.putString("introInfo", CommonUtils.getJsonStr(introInfo))
                    IntentUtils.skipActivity(activity, VideoActivity::class.java, bundle)
                }
                "live_stream" -> {
                    bundle.putString("introInfo", CommonUtils.getJsonStr(introInfo))
                    // "1": live now, "0": not started yet, anything else: room has ended
                    if (((adapter.data[position]) as IntroInfo).live_status == "1") {
                        IntentUtils.skipActivity(activity, WatchLiveActivity::class.java, bundle)
                    } else if (((adapter.data[position]) as IntroInfo).live_status == "0") {
                        LiveDetailActivity.start(activity as Context, introInfo.uuid, mTags, position)
                    } else {
                        RoomEndActivity.start(activity as Context, "", introInfo.userid)
                    }
                }
                "image_text" -> {
                    bundle.putString("introInfo", CommonUtils.getJsonStr(introInfo))
                    IntentUtils.skipActivity(activity, ImageTextActivity::class.java, bundle)
                }
            }
        }
        requireView().findViewById<StateView>(R.id.status_view).setOnRetryClickListener {
            // Retry and pull-to-refresh make the same call. The fourth argument is true only here,
            // and the third is true only for load-more.
            mPresenter.getData(mTags, 1, false, true)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener {
            mPresenter.getData(mTags, 1, false, true)
        }
        mAdapter.setOnLoadMoreListener({
            mPresenter.getData(mTags, mPage, true, false)
        }, requireView().findViewById<RecyclerView>(R.id.intro_rv))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun update(event: ContentChangeEvent) {
        // Events for other tags are ignored, so only the list that opened the item changes.
        if (CommonUtils.compareStr(mTags, event.tag)) {
            // Type 1 adds to shares, 2 to comments and 3 to likes. Any other type changes no field
            // but the row is still redrawn.
            when (event.type) {
                1 -> {
                    (mAdapter.data[event.pos] as IntroInfo).share_count = (mAdapter.data[event.pos] as IntroInfo).share_count + event.num
                }
                2 -> {
                    (mAdapter.data[event.pos] as IntroInfo).comment_count = (mAdapter.data[event.pos] as IntroInfo).comment_count + event.num
                }
                3 -> {
                    (mAdapter.data[event.pos] as IntroInfo).zan_count = (mAdapter.data[event.pos] as IntroInfo).zan_count + event.num
                }
            }
            mAdapter.notifyItemChanged(event.pos)
        }
    }

    /**
     * The first fetch uses mPage, which is 1 unless a load has already advanced it.
     */
    override fun lazyLoad() {
        mPresenter.getData(mTags, mPage, false, false)
    }

    override fun checkResponseCode(code: Int, errorBody: ResponseBody?) {
        CommonUtils.checkHttpResponse(code, activity, errorBody)
    }

    override fun showLoading() {
        requireView().findViewById<StateView>(R.id.status_view).showLoading()
    }

    override fun showError() {
        requireView().findViewById<StateView>(R.id.status_view).showRetry()
    }

    override fun showEmpty() {
        // Stops the refresh spinner so it does not keep spinning over the empty state.
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
        requireView().findViewById<StateView>(R.id.status_view).showEmpty()
    }

    override fun showContents(data: List<*>) {
        // Replaces the whole list rather than appending to it.
        mAdapter.setNewData(data as List<IntroInfo>)
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
            // After a refresh, mPage is reset to 1 and then advanced to 2 below, so the next
            // load-more asks for page 2. A first load also goes from 1 to 2.
            mPage = 1
        }
        mPage++
        requireView().findViewById<StateView>(R.id.status_view).showContent()
    }

    override fun loadmoreComplete(data: List<*>) {
        // A failed load-more leaves mPage unchanged, so the next attempt requests the same page
        // again.
        mPage++
        mAdapter.addData(data as Collection<IntroInfo>)
        mAdapter.loadMoreComplete()
    }

    override fun loadmoreEnd() {
        // Tells the adapter that no further pages exist.
        mAdapter.loadMoreEnd()
    }

    override fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }

    /**
     * This and the next three contract callbacks have no behaviour in this fragment.
     */
    override fun refresh() {
    }

    override fun refreshError() {
    }

    override fun refreshSuccess(data: List<*>) {
    }

    override fun <T> showContent(data: T) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Mirrors initViews: detaches the view attached there and unregisters the EventBus
        // subscriber.
        mPresenter.detachView()
        EventBus.getDefault().unregister(this)
    }

}
