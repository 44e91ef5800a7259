/*
 * Shows one comment with its replies and lets the user post replies to it or to any reply.
 * initView reads the extras set by start, loads the list through DyCommentPresenter, and the
 * presenter reports back through the view callbacks below. Replies are posted straight through
 * HwsjApi, not through the presenter. The presenter is attached in initView and detached in
 * onDestroy.
 */
package com.ixvalor.iotdata_ms.ui.operation

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.DyCommentBean
import com.ixvalor.iotdata_ms.ui.adapter.DyCommentAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.dialog.ReplyInputBottomPopup
import com.ixvalor.iotdata_ms.ui.persenter.BaseView
import com.ixvalor.iotdata_ms.ui.persenter.DyCommentContract
import com.ixvalor.iotdata_ms.ui.persenter.DyCommentPresenter
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.click
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.loadCircle
import com.ixvalor.iotdata_ms.utils.loadHead
import com.ixvalor.iotdata_ms.utils.timestamp2Date
import com.ixvalor.iotdata_ms.utils.vertical
import com.lxj.xpopup.XPopup
import kotlinx.android.synthetic.main.activity_dy_comment_detail.*
import org.json.JSONObject

class DyCommentDetailActivity : BaseActivity(), DyCommentContract.DyCommentView {
    companion object {
        /**
         * Packs the arguments as extras that initView reads back; info is expected to be a
         * serialized DyCommentBean, since initView casts the parsed result to that type.
         */
        fun start(c: Context, reply: Boolean = false, id: Int, info: String) {
            c.startActivity(
                Intent(c, DyCommentDetailActivity::class.java)
                    .putExtra("reply", reply)
                    .putExtra("id", id)
                    .putExtra("info", info)
            )
        }
    }

    var reply = false
    lateinit var info: DyCommentBean

    private lateinit var mAdapter: DyCommentAdapter
    /**
     * Page number for paging; getData resets it to 1, and showContents and loadmoreComplete
     * advance it.
     */
    private var mPage = 1
    /**
     * Taken from the intent, -1 when the extra is absent; it is passed to the presenter and sent
     * as douyin_id with each reply.
     */
    var mId = -1
    /**
     * Built on first use in initView, with this activity as its view.
     */
    private val mPresenter: DyCommentPresenter by lazy {
        DyCommentPresenter(this)
    }

    override val contentViewLayout = R.layout.activity_dy_comment_detail

    override fun initView() {
        reply = intent.getBooleanExtra("reply", false)
        mId = intent.getIntExtra("id", -1)
        // Parsed first, because the header fields, getData and the reply path below all read info.
        val objectFromStr = CommonUtils.getObjectFromStr(intent.getStringExtra("info"), DyCommentBean::class.java)
        info = objectFromStr as DyCommentBean
        super.initView()
        mPresenter.attachView(this)
        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        mAdapter = DyCommentAdapter(this, 2)
        recyclerView.vertical()
        recyclerView.divider(color(R.color.transparent), 0)
        recyclerView.adapter = mAdapter
        refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getData()
            }
        })
        // A reply button inside a row answers that row's comment_id rather than the top comment's.
        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View,
                position: Int
            ) {
                when (view.id) {
                    com.ixvalor.iotdata_durex.R.id.tvReply -> showInputReply((mAdapter.getData().get(position) as DyCommentBean).comment_id)
                }
            }
        })
        // The header reply button always answers the top comment.
        tvReply.click {
            showInputReply(info.comment_id)
        }
        tvTitle.text = info.content
        tvUserName.text = info.nickname
        // create_time is taken as seconds and scaled to milliseconds, so 1600000000 becomes
        // 1600000000000 before formatting.
        tvTime.text =
            timestamp2Date(info.create_time.toLong() * 1000)
        ivImg.loadCircle(info.cover_url)
        ivAvatar.loadHead(info.avatar, false)
        getData()
        // When started with reply set to true, the input opens at once, while the list is still
        // loading.
        if (reply) {
            showInputReply(info.comment_id)
        }
    }

    /**
     * On confirm, the popup closes, a progress dialog shows, and a JSON body with douyin_id,
     * item_id, the given comment_id and the text is posted. On success only a toast appears; the
     * list is not reloaded.
     */
    fun showInputReply(commentId: String) {
        val popup =
            XPopup.Builder(this)
                .autoOpenSoftInput(true)
                .isViewMode(true)
                .asCustom(ReplyInputBottomPopup(this)) as ReplyInputBottomPopup
        popup.confirmListener = { newText: String ->
            popup.dismiss()
            showProgressDialog()
            val json = JSONObject()
            json.put("douyin_id", mId)
            json.put("item_id", info.item_id)
            json.put("comment_id", commentId)
            json.put("content", newText)
            HwsjApi.postDyComment(json, object : RequestCallBack<String>() {
                override fun onSuccess(entity: String?, message: String) {
                    hideProgressDialog()
                    T.show(this@DyCommentDetailActivity, "回复成功", 2)
                }

                override fun onError(exception: Throwable) {
                    hideProgressDialog()
                    exception.handleThrowable(this@DyCommentDetailActivity)
                }
            })
        }
        popup.show()
    }

    /**
     * Always requests page 1 with the top comment's item_id and comment_id.
     */
    fun getData() {
        mPage = 1
        mPresenter.getData(mId, "", info.item_id, mPage, info.comment_id, false, true)
    }

    override fun initContent() {
        super.initContent()
    }

    override fun showLoading() {
        stateView.showLoading()
    }

    override fun showError() {
        stateView.showRetry()
    }

    override fun showEmpty() {
        // Stops the pull-to-refresh spinner if this load came from a swipe.
        if (refresh.isRefreshing()) {
            refresh.setRefreshing(false)
        }
        stateView.showEmpty()
    }

    override fun <T : Any?> showContent(data: T) {}
    override fun showContents(data: List<*>) {
        // Replaces the whole list. After a refresh the page is reset to 1 and then advanced, so
        // the next load-more asks for page 2.
        mAdapter.setNewData(data as MutableList<DyCommentBean>?)
        if (refresh.isRefreshing()) {
            refresh.setRefreshing(false)
            mPage = 1
        }
        mPage++
        stateView.showContent()
    }

    /**
     * Advances the page and appends the new rows below the current ones.
     */
    override fun loadmoreComplete(data: List<*>) {
        mPage++
        mAdapter.addData(data as Collection<DyCommentBean>)
        mAdapter.loadMoreComplete()
    }

    override fun loadmoreEnd() {
        // Passing true hides the load-more footer once no pages remain.
        mAdapter.loadMoreEnd(true)
    }

    override fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }

    override fun refresh() {}
    override fun refreshSuccess(data: List<*>) {}
    /**
     * Only stops the spinner; rows already shown stay in place.
     */
    override fun refreshError() {
        if (refresh.isRefreshing()) {
            refresh.setRefreshing(false)
        }
    }

    override fun onDestroy() {
        // Detached before super.onDestroy so that late presenter callbacks no longer reach this
        // activity.
        mPresenter.detachView()
        super.onDestroy()
    }
}
