/*
 * Shows one project's scripts in a swipe-to-refresh RecyclerView, driven by ScriptCreatePresenter
 * through the ScriptCreateView callbacks. The presenter is built lazily with pId on first use in
 * initViews, so a pId set after that point never reaches its constructor. Pull-to-refresh, the
 * state view's retry button and ChangeScriptConditionEvent all reset mPage to 1 and request again,
 * and lazyLoad makes the first request. Results return through showContents, loadmoreComplete and
 * the empty or error callbacks, which update the adapter, the refresh spinner and the state view.
 * Tapping a row opens the script detail, and the member-more icon opens a members popup.
 */
package com.ixvalor.iotdata_ms.ui.create

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.ScriptBean
import com.ixvalor.iotdata_ms.pojo.event.ChangeScriptConditionEvent
import com.ixvalor.iotdata_ms.ui.dialog.WorkMemberBottomPopup
import com.ixvalor.iotdata_ms.ui.fragment.LateInitFragment
import com.ixvalor.iotdata_ms.ui.persenter.ScriptCreateContract
import com.ixvalor.iotdata_ms.ui.persenter.ScriptCreatePresenter
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.itemClick
import com.ixvalor.iotdata_ms.utils.loadHead
import com.ixvalor.iotdata_ms.utils.loadImage
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.XPopup
import com.makeramen.roundedimageview.RoundedImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.ixvalor.iotdata_durex.R as DurexR

/**
 * 编剧管理
 */
class ScriptCreateFragment : LateInitFragment(), ScriptCreateContract.ScriptCreateView {

    /**
     * Defaults to -1 when the argument is missing; later project changes go to mPresenter.pId
     * instead, not here.
     */
    private var pId: Int = -1
    private val mPresenter: ScriptCreatePresenter by lazy { ScriptCreatePresenter(mContext, pId) }
    private lateinit var mAdapter: ScriptAdapter
    /**
     * Next page number to request: set to 1 by every refresh path and advanced after each page
     * that arrives.
     */
    private var mPage: Int = 1

    override fun getLayoutRes(): Int = R.layout.layout_new_refresh_list

    override fun getBundle(bundle: Bundle?) {
        // The !! throws if the fragment was created without arguments.
        pId = bundle!!.getInt("pId", -1)
    }

    override fun initViews(rootView: View) {
        // Attached before any getData call so presenter callbacks have a view to reach.
        mPresenter.attachView(this)

        // EventBus throws on a second register of the same subscriber, so this guard keeps a
        // repeated initViews from failing.
        if(!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        view!!.findViewById<SwipeRefreshLayout>(R.id.refresh).setColorSchemeColors(resources.getColor(R.color.colorAccent))
        view!!.findViewById<RecyclerView>(R.id.recyclerView).background = resources.getDrawable(R.color.color_f7f7f7)
        mAdapter = ScriptAdapter(mContext)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        view!!.findViewById<RecyclerView>(R.id.recyclerView).vertical()
        view!!.findViewById<RecyclerView>(R.id.recyclerView).divider(color(R.color.transparent),16)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).setPadding(12,16,12,0)

        // With load-more off, the adapter does not ask for further pages while scrolling.
        mAdapter.setEnableLoadMore(false)
        // The item is cast to ScriptBean, and its script_id selects the detail screen.
        mAdapter.itemClick(view!!.findViewById<RecyclerView>(R.id.recyclerView)) { adapter, view, position ->
            val data = adapter.data[position] as ScriptBean
            ScriptDetailActivity.start(mContext, data.script_id)
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view!!.id == R.id.ivMemberMore){
                val data = mAdapter.data[position] as ScriptBean
                // The popup receives the owner id and the full members list, not just the four
                // avatars shown in the row.
                XPopup.Builder(mContext).asCustom(WorkMemberBottomPopup(mContext,data.owner_id,data.members)).show()
            }
        }

        //状态页点击重新加载
        view!!.findViewById<StateView>(R.id.statusView).setOnRetryClickListener(object :StateView.OnRetryClickListener{
            override fun onRetryClick() {
                mPage = 1
                // Same request as pull-to-refresh, so a retry always starts again from the first
                // page.
                mPresenter.getData(mPage,false,true)
            }
        })

        //下拉刷新
        view!!.findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                mPage = 1
                mPresenter.getData(mPage,false,true)
            }
        })
    }

    /**
     * Delivered on the main thread because the handler ends in a reload that updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateProject(event : ChangeScriptConditionEvent){
        mPage = 1
        // Type 0 replaces the project filter and any other type replaces the name filter; the
        // other filter keeps its previous value in the presenter.
        if (event.type == 0)
            mPresenter.pId = event.id
        else
            mPresenter.name = event.name
        mPresenter.getData(mPage,false,true)
    }

    override fun lazyLoad() {
        // Uses the current mPage, which is 1 on the first load, and passes false as the last flag,
        // unlike the refresh and retry paths.
        mPresenter.getData(mPage,false,false)
    }

    override fun showLoading() {
        view!!.findViewById<StateView>(R.id.statusView).showLoading()
    }

    override fun showError() {
        // Stops the spinner so that a failed pull-to-refresh does not keep spinning behind the
        // retry view.
        if (view!!.findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing)
            view!!.findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
        view!!.findViewById<StateView>(R.id.statusView).showRetry()
    }

    override fun showEmpty() {
        if (view!!.findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing)
            view!!.findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
        view!!.findViewById<StateView>(R.id.statusView).showEmpty()
    }

    override fun <T> showContent(data: T) {

    }

    override fun refresh() {

    }

    override fun refreshError() {

    }

    override fun refreshSuccess(data: List<*>) {

    }

    override fun showContents(data: List<*>) {
        // Replaces the whole list; the unchecked cast assumes the presenter sends ScriptBean
        // items.
        mAdapter.setNewData(data as MutableList<ScriptBean>)
        // After a refresh mPage is set to 1 and then incremented, so the next page asked for is 2;
        // after the first lazy load it also goes from 1 to 2.
        if (view!!.findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing){
            view!!.findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
            mPage = 1
        }
        mPage ++
        view!!.findViewById<StateView>(R.id.statusView).showContent()
    }

    override fun loadmoreComplete(data: List<*>) {
        // Advances mPage and appends the page, keeping the rows that are already shown.
        mPage ++
        mAdapter.addData(data as MutableCollection<ScriptBean>)
        mAdapter.loadMoreComplete()
    }

    override fun loadmoreEnd() {
        // Passing true hides the no-more-data footer instead of showing it.
        mAdapter.loadMoreEnd(true)
    }

    override fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching and unregistering stop presenter callbacks and events from reaching a
        // destroyed fragment.
        mPresenter.detachView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Binds each ScriptBean to one item_script row.
     */
    inner class ScriptAdapter(c: Context) : BaseQuickAdapter<ScriptBean, BaseViewHolder>(R.layout.item_script) {

        override fun convert(helper: BaseViewHolder, item: ScriptBean) {
            helper.setText(DurexR.id.tvTitle,item.script_name)
                    .setBackgroundRes(DurexR.id.ivState,when(item.script_status){
                        1->R.mipmap.ic_script_approve
                        2->R.mipmap.ic_script_lock
                        else->R.mipmap.ic_script_edit
                    })
                    .setText(DurexR.id.tvTime,CommonUtils.dateToBeforeStr(item.created_at)+"更新")
                    .setText(R.id.tvStarter,"发起人："+item.owner_name)
                    .setImageResource(DurexR.id.ivCover,R.mipmap.ic_img)
                    .addOnClickListener(R.id.ivMemberMore)
            // The placeholder set just above stays visible until the cover loads.
            loadImage(helper.getView<RoundedImageView>(DurexR.id.ivCover),item.script_cover)
            // Up to four avatars are shown. Each branch sets the visibility of all four, because
            // recycled rows keep whatever state the previous item left. For example, six members
            // shows "共6人：" and the first four heads.
            if (item.members.isNotEmpty()){
                helper.setText(R.id.tvTeamInfo,"共"+item.members.size+"人：")
                        .setGone(R.id.ivMemberMore,true)
                when(item.members.size){
                    1->{
                        loadHead(helper.getView(R.id.ivMember1),item.members[0].head_image,false,"")
                        helper.setGone(R.id.ivMember1,true)
                                .setGone(R.id.ivMember2,false)
                                .setGone(R.id.ivMember3,false)
                                .setGone(R.id.ivMember4,false)
                    }
                    2->{
                        loadHead(helper.getView(R.id.ivMember1),item.members[0].head_image,false,"")
                        loadHead(helper.getView(R.id.ivMember2),item.members[1].head_image,false,"")

                        helper.setGone(R.id.ivMember1,true)
                                .setGone(R.id.ivMember2,true)
                                .setGone(R.id.ivMember3,false)
                                .setGone(R.id.ivMember4,false)
                    }
                    3->{
                        loadHead(helper.getView(R.id.ivMember1),item.members[0].head_image,false,"")
                        loadHead(helper.getView(R.id.ivMember2),item.members[1].head_image,false,"")
                        loadHead(helper.getView(R.id.ivMember3),item.members[2].head_image,false,"")

                        helper.setGone(R.id.ivMember1,true)
                                .setGone(R.id.ivMember2,true)
                                .setGone(R.id.ivMember3,true)
                                .setGone(R.id.ivMember4,false)
                    }
                    else->{
                        loadHead(helper.getView(R.id.ivMember1),item.members[0].head_image,false,"")
                        loadHead(helper.getView(R.id.ivMember2),item.members[1].head_image,false,"")
                        loadHead(helper.getView(R.id.ivMember3),item.members[2].head_image,false,"")
                        loadHead(helper.getView(R.id.ivMember4),item.members[3].head_image,false,"")

                        helper.setGone(R.id.ivMember1,true)
                                .setGone(R.id.ivMember2,true)
                                .setGone(R.id.ivMember3,true)
                                .setGone(R.id.ivMember4,true)
                    }
                }

            }else{
                // With no members, every avatar and the more icon are hidden, so an empty team
                // cannot open the popup.
                helper.setText(R.id.tvTeamInfo,"共：0"+"人")
                helper.setGone(R.id.ivMember1,false)
                        .setGone(R.id.ivMember2,false)
                        .setGone(R.id.ivMember3,false)
                        .setGone(R.id.ivMember4,false)
                        .setGone(R.id.ivMemberMore,false)
            }

        }
    }
}
