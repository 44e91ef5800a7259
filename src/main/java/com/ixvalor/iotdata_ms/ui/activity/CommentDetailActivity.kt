/*
 * Shows one top-level comment as a list header above a paged list of its replies, and lets the
 * user post a reply to it or to one of those replies. initContent reads the id, type and
 * serialized comment from the intent extras, then builds the list and its header. It also sets the
 * swipe layout's refreshing flag; the refresh and load-more listeners call refresh, which fetches
 * a page and reports the outcome to loadFinish. Tapping a reply row stores its id and username and
 * opens the input dialog, whose send listener calls addComment. Any response to a post sets
 * refreshing again to reload the first page.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixvalor.iotdata_durex.R as DurexR
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.Comment
import com.ixvalor.iotdata_ms.pojo.CommentData
import com.ixvalor.iotdata_ms.pojo.CommonData
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.widget.InputTextDialog
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewAdapter
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewDivider
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewHolder
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper
import kotlinx.android.synthetic.main.activity_comment_detail.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class CommentDetailActivity : BaseActivity() {
    /**
     * Parsed from the "comment" extra. The list, header and swipe listeners are only set up when
     * it is non-null.
     */
    private var comment: Comment? = null
    private val comments = ArrayList<Comment>()
    /**
     * Passed with type as the parent identifier in both the list request and the post request.
     */
    private var id = 0
    private var pageNum = 1
    private val pageSize = 10
    /**
     * Overwritten from extras whenever a bundle exists, so a bundle without "type" leaves it as
     * the empty string rather than "video".
     */
    private var type = "video"
    private lateinit var adapter: RecycleViewAdapter<Comment>
    private lateinit var header: View
    private lateinit var mHeaderAndFooterWrapper: HeaderAndFooterWrapper<*>
    /**
     * The id sent as reply_to. It starts as the top comment's id and changes to a tapped row's id.
     * It is never reset, so later sends keep targeting the last tapped row.
     */
    var commentId: Int = 0
    /**
     * Sent as reply_to_username. It stays empty until a row is tapped.
     */
    var commentName: String = ""

    private lateinit var mInputTextMsgDialog: InputTextDialog //评论框

    override val contentViewLayout: Int get() {
        return R.layout.activity_comment_detail
    }

    override fun initContent() {
        val bundle: Bundle? = intent.extras
        bundle?.let {
            id = it.getInt("id", 0)
            type = it.getString("type", "")
            comment = CommonUtils.getObjectFromStr(it.getString("comment", ""), Comment::class.java)
            // Defaulting to the top comment means a reply sent before tapping any row targets the
            // top comment itself.
            commentId = comment?.id ?: 0

        }

        comment?.let {
            val layoutManager = LinearLayoutManager(this)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            swipe_target!!.layoutManager = layoutManager
            swipe_target!!.addItemDecoration(RecycleViewDivider(this, 1, R.drawable.divider_1))
            setAdapter()
            // Must come after setAdapter because the wrapper wraps the lateinit adapter.
            mHeaderAndFooterWrapper = HeaderAndFooterWrapper(adapter)
            header = LayoutInflater.from(this).inflate(R.layout.layout_comment_header, null)
            val tvUserName = header.findViewById<TextView>(DurexR.id.tvUserName)
            tvUserName.text = it.username + " 回复"

            val tvCreateTime = header.findViewById<TextView>(R.id.tvCreateTime)
            // Header shows the top comment's author, creation time and text, and sits at position
            // 0 ahead of the replies.
            tvCreateTime.text = CommonUtils.formatDate(comment!!.create_time)

            val tvContent = header.findViewById<TextView>(DurexR.id.tvContent)
            tvContent.text = it.content
            mHeaderAndFooterWrapper.addHeaderView(header)
            swipe_target!!.adapter = mHeaderAndFooterWrapper
            swipe_target!!.setHasFixedSize(true)
            swipeToLoadLayout!!.setOnRefreshListener { refresh(false) }
            swipeToLoadLayout!!.setOnLoadMoreListener { refresh(true) }
            // No direct refresh call follows, so the first page load depends on this flag. Posting
            // defers it until the layout has been laid out.
            swipeToLoadLayout!!.post { swipeToLoadLayout!!.isRefreshing = true }
        }

        mInputTextMsgDialog = InputTextDialog(this, R.style.sendmessagedialog)
        // Sends with whatever commentId holds at send time, then closes the dialog.
        mInputTextMsgDialog.setmOnTextSendListener(object : InputTextDialog.OnTextSendListener {
            override fun onTextSend(msg: String) {
                addComment(msg, commentId)
                mInputTextMsgDialog.dismiss()
            }
        })
    }

    private fun refresh(isLoadMore: Boolean) {
        if (!isLoadMore)
            // A pull-to-refresh restarts at page 1. Load-more keeps pageNum, which loadFinish
            // already advanced after the last success.
            pageNum = 1

        val retrofit = Retrofit.Builder().baseUrl(Constants.BASEURL).client(CommonUtils.getOkHttpClientWithLog()).addConverterFactory(GsonConverterFactory.create()).build()
        val myApi = retrofit.create(ApiService::class.java)
        // Requests replies under the top comment. After a first successful page pageNum is 2, so
        // the next load-more asks for page 2 of size 10.
        myApi.getVideoSecCommentList(type, id, comment!!.id, pageNum, pageSize).enqueue(object : Callback<CommentData> {
            override fun onResponse(call: Call<CommentData>, response: Response<CommentData>) {
                CommonUtils.checkHttpResponse(response.code(), this@CommentDetailActivity, response.errorBody())
                // A null body skips this block and ends the indicator as a failure, leaving
                // pageNum unchanged.
                response.body()?.let {
                    // A missing data list is treated as empty, so the size check and adapter calls
                    // still work.
                    val datas = it.data ?: ArrayList<Comment>()
                    if (it.errcode == 0) {
                        loadFinish(isLoadMore, true)
                        // Load-more stays enabled only after a full page: 10 items keeps it on, 7
                        // items turns it off.
                        swipeToLoadLayout!!.setLoadMoreEnabled(pageSize <= datas.size)

                        if (isLoadMore) {
                            if (datas.size > 0)
                                // An empty load-more page shows a toast instead of appending.
                                adapter.addDatas(datas)
                            else
                                Toast.makeText(this@CommentDetailActivity, "没有更多数据了", Toast.LENGTH_SHORT).show()
                        } else {
                            // Replacing the data goes through the wrapper's notify so rows are
                            // redrawn with the header offset.
                            adapter.setDatas(datas)
                            mHeaderAndFooterWrapper.notifyDataSetChanged()
                        }
                    } else {
                        loadFinish(isLoadMore, false)
                        // Server-side errors still stop the indicator but leave pageNum as it was,
                        // so a retry requests the same page.
                        Toast.makeText(this@CommentDetailActivity, it.errmsg, Toast.LENGTH_SHORT).show()
                    }
                } ?: loadFinish(isLoadMore, false)
            }

            override fun onFailure(call: Call<CommentData>, t: Throwable) {
                loadFinish(isLoadMore, false)
                t.handleThrowable(this@CommentDetailActivity)
            }
        })
    }

    /**
     * Stops whichever indicator the request started. It advances pageNum only on success: a
     * refresh sets 1 and a success makes it 2.
     */
    private fun loadFinish(isLoadMore: Boolean, isSuccess: Boolean) {
        if (isLoadMore)
            swipeToLoadLayout!!.isLoadingMore = false
        else
            swipeToLoadLayout!!.isRefreshing = false
        if (isSuccess)
            pageNum++// 请求成功自增
    }

    private fun setAdapter() {
        adapter = object : RecycleViewAdapter<Comment>(R.layout.layout_comment_reply_item, comments) {
            override fun convert(holder: RecycleViewHolder, comment: Comment, position: Int) {
                // Rows without a reply target show only the author. Otherwise they show "author 回复
                // target".
                if (TextUtils.isEmpty(comment.reply_to_username)) {
                    holder.setText(DurexR.id.tvUserName, comment.username)
                } else {
                    holder.setText(DurexR.id.tvUserName, comment.username + " 回复 " + comment.reply_to_username)
                }
                holder.setText(R.id.tvCreateTime, CommonUtils.formatDate(comment.create_time))
                holder.setText(DurexR.id.tvContent, comment.content)
                // Tapping a row makes it the reply target for the next send and shows its author
                // in the dialog hint.
                holder.rootView.setOnClickListener {
                    commentId = comment.id
                    commentName = comment.username!!
                    showInputDialog("评论" + comment.username)
                }
            }
        }
    }

    // 添加评论
    private fun addComment(content: String, replyTo: Int) {
        val retrofit = Retrofit.Builder().baseUrl(Constants.BASEURL).client(CommonUtils.getOkHttpClientWithLog()).addConverterFactory(GsonConverterFactory.create()).build()
        // Request body. The reply's author fields come from Constants.user.
        val map = HashMap<String, Any>()
        map.put("username", Constants.user.name)
        map.put("usertype", 1)
        map.put("userid", Constants.user.id)
        map.put("useravatar", "")
        map.put("content", content)
        // top_comment_id always names the top comment, while reply_to may name a reply within it.
        map.put("top_comment_id", comment!!.id)
        map.put("reply_to_username", commentName)
        map.put("reply_to", replyTo)

        val myApi = retrofit.create(ApiService::class.java)
        myApi.postVideoCommentAdd(type, id, map).enqueue(object : Callback<CommonData> {
            override fun onResponse(call: Call<CommonData>, response: Response<CommonData>) {
                CommonUtils.checkHttpResponse(response.code(), this@CommentDetailActivity, response.errorBody())
                // Runs for any response code, so the list reloads from page 1 even when the post
                // was rejected.
                swipeToLoadLayout!!.isRefreshing = true
            }

            override fun onFailure(call: Call<CommonData>, t: Throwable) {
                t.handleThrowable(this@CommentDetailActivity)
            }
        })
    }

    /**
     * Called from row taps. The dialog itself is created once in initContent.
     */
    fun showInputDialog(hintMsg: String) {
        // 设置dialog的宽度充满整个屏幕
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val dialogWindow = mInputTextMsgDialog.window
        val lp = dialogWindow!!.attributes
        // Sets the dialog width to the full screen width in pixels.
        lp.width = dm.widthPixels
        dialogWindow.attributes = lp
        mInputTextMsgDialog.setCancelable(true)
        // Requests that the soft keyboard be shown when the dialog opens.
        mInputTextMsgDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        mInputTextMsgDialog.setHint(hintMsg)
        mInputTextMsgDialog.show()
    }
}
