/*
 * Shows interaction counters and a paged list of interaction records for one id passed in through
 * getInstance. initViews builds the list with a header view for the four counters and an empty
 * view. lazyLoad fetches the first page, and scrolling to the end raises mPage and fetches again.
 * Every request shares one callback, which uses isLoadmore to decide between filling the header
 * and replacing the list, or appending the page. On a failed load-more it steps the page back.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.InteractInfo
import com.ixvalor.iotdata_ms.pojo.MemberInteractBean
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.vertical

// 内容互动

class CommunicationFragment : LateInitFragment() {

    /**
     * Set from the arguments in getBundle; it stays -1 only if getBundle never runs.
     */
    private var mId: Int = -1
    private var mPage: Int = 1

    lateinit var headView: View

    /**
     * Chooses the branch in mCallback: false fills the header and replaces the list, while true
     * appends. It is set before each load-more request.
     */
    var isLoadmore = false

    internal val adapter: CommunicationAdapter by lazy {
        CommunicationAdapter()
    }

    override fun getBundle(bundle: Bundle?) {
        // Throws if the arguments are null. A missing "id" key gives 0, following Bundle.getInt.
        mId = bundle!!.getInt("id")
    }

    companion object {
        /**
         * Stores the id in the arguments bundle so that getBundle can read it back. Arguments are
         * also kept when the system re-creates the fragment.
         */
        fun getInstance(id: Int): CommunicationFragment {
            val fragment = CommunicationFragment()
            val bundle = Bundle()
            bundle.putInt("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_communication
    }

    override fun initViews(rootView: View) {
        requireView().findViewById<RecyclerView>(R.id.recyclerview).vertical()
        requireView().findViewById<RecyclerView>(R.id.recyclerview).divider(Color.parseColor("#dedede"))


        headView = View.inflate(mContext, R.layout.item_communication_header, null)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // Lets the header show together with the empty view, so the counters stay visible when
        // there are no records.
        adapter.setHeaderAndEmpty(true)
        adapter.setEmptyView(R.layout.base_empty, requireView().findViewById<RecyclerView>(R.id.recyclerview))
        // Clearing the headers first stops a repeated initViews from stacking a second header.
        adapter.removeAllHeaderView()
        adapter.addHeaderView(headView)
        // Starts with an empty list so the empty view shows until data arrives.
        adapter.setNewData(ArrayList())

        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                isLoadmore = true
                // The page is raised before the request and onError lowers it again. For example,
                // a failed page 3 resets mPage to 2, so the next load-more asks for page 3 again.
                mPage++
                getData()
            }
        }, requireView().findViewById<RecyclerView>(R.id.recyclerview))
    }

    override fun lazyLoad() {
        getData()
    }

    /**
     * Built once and reused by every getData call, so it reads isLoadmore at the moment each
     * response arrives.
     */
    private val mCallback by lazy {
        object : RequestCallBack<MemberInteractBean>() {
            override fun onSuccess(entity: MemberInteractBean?, message: String) {
                if (isLoadmore) {
                    // A null entity or an empty list ends paging; otherwise the page is appended
                    // and paging continues.
                    if (entity != null && entity.list.isNotEmpty()) {
                        adapter.addData(entity.list)
                        adapter.loadMoreComplete()
                    } else {
                        adapter.loadMoreEnd()
                    }
                } else {
                    if (entity != null) {
                        headView.findViewById<TextView>(R.id.tv_watch_num).text = entity.browser_cnt.toString()
                        headView.findViewById<TextView>(R.id.tv_zan_num).text = entity.zan_cnt.toString()
                        headView.findViewById<TextView>(R.id.tv_comment_num).text = entity.comment_cnt.toString()
                        headView.findViewById<TextView>(R.id.tv_transfer_num).text = entity.share_cant.toString()
                        // An empty first page keeps the current data. On the first load that is
                        // the empty list, so the empty view shows.
                        if (entity.list.isNotEmpty()) {
                            adapter.setNewData(entity.list)
                        }
                    }
                }
            }

            override fun onStart() {
            }

            override fun onError(exception: Throwable) {
                // Every error goes to handleThrowable. Only load-more errors also roll back the
                // page and mark the footer as failed.
                handleThrowable(exception, mContext, false)
                if (isLoadmore) {
                    mPage--
                    adapter.loadMoreFail()
                }
            }

        }
    }

    private fun getData() {
        HwsjApi.getMemberInteract(mId, mPage, mCallback)
    }

    inner class CommunicationAdapter : BaseQuickAdapter<InteractInfo, BaseViewHolder>(R.layout.item_mall_expense) {
        override fun convert(helper: BaseViewHolder, item: InteractInfo) {
            // Codes 1 and 2 get their own labels, and any other value falls back to the third
            // label.
            val type = when (item.interact_type) {
                1 -> "点赞"
                2 -> "评论"
                else -> "转发"
            }

            // Built as HTML so the type is bold and the fields are separated by <br/>. A
            // content_form equal to "video" picks the first label, and anything else picks the
            // second.
            helper.getView<TextView>(R.id.tv_content)
                    .text = Html.fromHtml("类型：<b>$type</b><br/>时间：${CommonUtils.formatDate(item.create_time)}<br/>内容类型：${if (item.content_form == "video"){"视频"}else{"图文"}}<br/>内容：${item.content_title}<br/>")
        }

    }
}
