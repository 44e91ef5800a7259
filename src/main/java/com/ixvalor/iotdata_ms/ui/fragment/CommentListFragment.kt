/*
 * Shows a bottom-anchored dialog that lists the comments of one item, identified by its type and
 * id, and lets the user post new comments or replies to them. Pages are fetched over Retrofit:
 * pull-to-refresh reloads page 1 and load-more appends the next page. Row click handlers store a
 * reply target in commentId, replyTo and commentName and then open InputTextDialog. That dialog's
 * send listener hands the text to addComment, which reads the same fields. After a successful
 * post, the list is reloaded and a ContentChangeEvent is posted on EventBus.
 */
package com.ixvalor.iotdata_ms.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.app.Constants
import com.ixvalor.iotdata_ms.http.ApiService
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.Comment
import com.ixvalor.iotdata_ms.pojo.CommentData
import com.ixvalor.iotdata_ms.pojo.CommonData
import com.ixvalor.iotdata_ms.pojo.event.ContentChangeEvent
import com.ixvalor.iotdata_ms.ui.activity.CommentDetailActivity
import com.ixvalor.iotdata_ms.ui.widget.InputTextDialog
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewAdapter
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewDivider
import com.ixvalor.iotdata_ms.ui.widget.RecycleViewHolder
import com.ixvalor.iotdata_ms.utils.CommonUtils

import com.google.gson.Gson

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Expects its arguments to come from init; the keys read are token, videoId, type, tag and pos.
 */
class CommentListFragment : DialogFragment() {

    /**
     * Root of the inflated layout, returned from onCreateView.
     */
    private var parent: View? = null

    /**
     * Created once in initContent and reused for every comment or reply; showInputDialog only
     * reconfigures and shows it.
     */
    var mInputTextMsgDialog: InputTextDialog? = null
    private var videoId = 0
    private var token = ""
    private var type = "video"
    /**
     * Top-level comment that the next post attaches to; 0 means a new top-level comment. Set by
     * the click handlers and read by addComment and delComment.
     */
    var commentId = 0
    /**
     * Id of the reply being answered; when 0, addComment leaves reply_to out of the request.
     */
    var replyTo = 0
    var commentName = ""
    /**
     * Backing list handed to the adapter; it is filled through adapter.setDatas and addDatas.
     */
    private val comments = ArrayList<Comment>()
    private lateinit var adapter: RecycleViewAdapter<Comment>
    /**
     * Next page to request, starting at 1. loadFinish advances it only on success, so after the
     * first refresh it is 2 and load-more asks for page 2.
     */
    private var pageNum = 1
    private val pageSize = 10
    /**
     * tagStr and pos are not used locally; they are forwarded in the ContentChangeEvent after a
     * successful post.
     */
    private var tagStr = ""
    private var pos = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the style must be in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.baseDialog);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        parent = inflater.inflate(R.layout.dialog_comment_list, container, false)
        return parent
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initContent()
    }


    override fun onResume() {
        super.onResume()
        // The window is configured here because the dialog and its window exist by onResume.
        val window = dialog!!.window!!
        val windowParams = window.attributes
        //底部对齐
        window.setGravity(Gravity.BOTTOM)
        //设置窗口宽度为充满全屏
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        //设置窗口高度为包裹内容
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        //设置窗口动画
        windowParams.windowAnimations = R.style.dialogEnterExitAnimation
        // Resizes the window when the keyboard opens instead of leaving content under it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        window.attributes = windowParams
    }

    /**
     * Reads the arguments, then wires the buttons, the input dialog, the list and the swipe
     * callbacks. When arguments exist but lack "type", type becomes an empty string rather than
     * keeping "video".
     */
    private fun initContent() {
        val arguments = arguments
        if (arguments != null) {
            token = arguments.getString("token", "")
            videoId = arguments.getInt("videoId", 0)
            type = arguments.getString("type", "")
            tagStr = arguments.getString("tag") ?: ""
            pos = arguments.getInt("pos", 0)
        }
        // The bottom comment button clears any reply target left from an earlier tap, so the post
        // is a new top-level comment.
        requireView().findViewById<TextView>(R.id.tvComment).setOnClickListener {
            commentId = 0
            commentName = ""
            replyTo = 0
            showInputDialog("评论")
        }

        mInputTextMsgDialog = InputTextDialog(requireActivity(), R.style.sendmessagedialog)
        // The listener reads commentId when the text is sent, so it uses whichever target the last
        // tap set.
        mInputTextMsgDialog!!.setmOnTextSendListener(object :InputTextDialog.OnTextSendListener{
            override fun onTextSend(msg: String) {
                addComment(msg, commentId)
                mInputTextMsgDialog!!.dismiss()
            }
        })

        requireView().findViewById<TextView>(R.id.tvClose).setOnClickListener { dismiss() }

        val manager = LinearLayoutManager(activity)
        manager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.swipe_target).setLayoutManager(manager)
        requireView().findViewById<RecyclerView>(R.id.swipe_target).addItemDecoration(RecycleViewDivider(activity, LinearLayoutManager.VERTICAL, R.drawable.divider_1))
        setAdapter()
        requireView().findViewById<RecyclerView>(R.id.swipe_target).setAdapter(adapter)
        requireView().findViewById<RecyclerView>(R.id.swipe_target).setHasFixedSize(true)
        // A refresh asks for page 1 and replaces the list; load-more asks for pageNum and appends.
        requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setOnRefreshListener { refresh(false) }
        requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setOnLoadMoreListener { refresh(true) }
        // Posted so it runs after the layout is attached. It puts the layout into its refreshing
        // state, and the first page load relies on the refresh listener reacting to that.
        requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).post { requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setRefreshing(true) }
    }

    /**
     * Stretches the shared input dialog to the full display width, asks for the keyboard to show,
     * and sets the given hint before showing it.
     */
    fun showInputDialog(hint: String) {
        val dm = DisplayMetrics()
        activity!!.windowManager.defaultDisplay.getMetrics(dm)
        val lp = mInputTextMsgDialog!!.window!!.attributes
        lp.width = dm.widthPixels
        mInputTextMsgDialog!!.window!!.attributes = lp
        mInputTextMsgDialog!!.setCancelable(true)
        mInputTextMsgDialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        mInputTextMsgDialog!!.setHint(hint)
        mInputTextMsgDialog!!.show()
    }

    /**
     * Builds a fresh Retrofit client on each call. pageNum is reset only for a refresh, so
     * load-more keeps the page that loadFinish last advanced to.
     */
    private fun refresh(isLoadMore: Boolean) {
        if (!isLoadMore) {
            pageNum = 1
        }
        val retrofit = Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.getOkHttpClientWithLog())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        retrofit.create(ApiService::class.java).getVideoCommentList(type, videoId, pageNum, pageSize).enqueue(object : Callback<CommentData> {
            override fun onResponse(call: Call<CommentData>, response: Response<CommentData>) {
                CommonUtils.checkHttpResponse(response.code(), activity, response.errorBody())
                // The response can arrive after the view is destroyed; returning here keeps the
                // requireView calls below from throwing.
                if (view == null) return
                val data = response.body()
                if (data != null) {
                    // A missing data list is treated as empty, so the size check and adapter calls
                    // below still work.
                    var result: List<Comment> = data.data ?: ArrayList()
                    if (data.errcode == 0) {
                        loadFinish(isLoadMore, true)

                        // A short page means nothing follows: 7 items of 10 turns load-more off. A
                        // full page of 10 leaves it on, even if the next page turns out to be
                        // empty.
                        if (pageSize > result.size) {
                            //不能上拉加载更多
                            requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setLoadMoreEnabled(false)
                        } else {
                            requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setLoadMoreEnabled(true)
                        }

                        // An empty load-more page only shows a toast, but pageNum has already been
                        // advanced by loadFinish above.
                        if (isLoadMore) {
                            if (result.isNotEmpty()) {
                                adapter.addDatas(result)
                            } else {
                                Toast.makeText(activity, "没有更多数据了", Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            // The total count label is updated only on refresh, not on load-more.
                            requireView().findViewById<TextView>(R.id.tvCommentNum).text = "共" + data.total + "条评论"
                            adapter.setDatas(result)
                        }

                    } else {
                        // On a server error, the spinner stops and pageNum stays put, so the same
                        // page is requested again next time.
                        loadFinish(isLoadMore, false)
                        Toast.makeText(activity, data.errmsg, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    loadFinish(isLoadMore, false)
                }
            }

            override fun onFailure(call: Call<CommentData>, t: Throwable) {
                t.handleThrowable(activity)
                // Only touches the swipe layout while the fragment still has a view.
                if (view != null) {
                    loadFinish(isLoadMore, false)
                }
            }
        })
    }

    private fun setAdapter() {
        // Binds each row. The click listeners set inside convert capture the row's own comment, so
        // taps target the comment that was bound.
        adapter = (object : RecycleViewAdapter<Comment>(R.layout.layout_comment_item, comments) {
            override fun convert(viewHolder: RecycleViewHolder, comment: Comment, position: Int) {
                // reply_count is trusted only when the replys list is non-empty. With a
                // reply_count of 3 but no replys, no preview is shown.
                var replyCount = when {
                    comment.replys!=null&&comment.replys.isNotEmpty() -> comment.reply_count
                    else -> 0
                }
                viewHolder.setText(R.id.tvUserName, comment.username)
                viewHolder.setText(R.id.tvCreateTime, CommonUtils.formatDate(comment.create_time))
                viewHolder.setText(R.id.tvContent, comment.content)
                if (replyCount > 0) {
                    // Only the first reply is previewed. The reply_to_username form is used when
                    // that reply answers a named user.
                    val reply = comment.replys[0]
                    viewHolder.setVisibility(R.id.tvReplyContent, View.VISIBLE)
                    if (TextUtils.isEmpty(reply.reply_to_username)) {
                        viewHolder.setText(R.id.tvReplyContent, reply.username + " 回复：" + reply.content)
                    } else {
                        viewHolder.setText(R.id.tvReplyContent, reply.username + " 回复：" + reply.reply_to_username + " " + reply.content)
                    }
                    // Reset on every bind because rows are recycled; the link is shown only when
                    // there is more than one reply, for example "3 replies" with 3.
                    viewHolder.setVisibility(R.id.tvReplyMore, View.GONE)
                    if (replyCount > 1) {
                            viewHolder.setVisibility(R.id.tvReplyMore, View.VISIBLE)
                            viewHolder.setText(R.id.tvReplyMore, "共$replyCount" + "条回复")
                    }
                    // Tapping the preview replies inside the thread: commentId is the parent
                    // comment, while replyTo and commentName come from the previewed reply.
                    viewHolder.setOnClickListener(View.OnClickListener {
                        commentId = comment.id
                        commentName = reply.username
                        replyTo = reply.id
                        showInputDialog("评论" + reply.username)
                    }, R.id.tvReplyContent)
                } else {
                    viewHolder.setVisibility(R.id.tvReplyContent, View.GONE)
                    viewHolder.setVisibility(R.id.tvReplyMore, View.GONE)
                }
                // The whole comment is passed to CommentDetailActivity as Gson JSON, together with
                // the item id, token and type.
                viewHolder.setOnClickListener(View.OnClickListener {
                    val intent = Intent(activity, CommentDetailActivity::class.java)
                    val bundle = Bundle()
                    bundle.putInt("id", videoId)
                    bundle.putString("token", token)
                    bundle.putString("type", type)
                    bundle.putString("comment", Gson().toJson(comment, Comment::class.java))
                    intent.putExtras(bundle)
                    startActivity(intent)
                }, R.id.tvReplyMore)
                // Tapping the row replies to the comment itself, so replyTo is cleared to 0.
                viewHolder.rootView.setOnClickListener(View.OnClickListener {
                    commentId = comment.id
                    replyTo = 0
                    commentName = comment.username
                    showInputDialog("评论" + comment.username)
                })
            }
        })
    }

    /**
     * Stops whichever indicator matches the request kind. Only a successful load moves pageNum to
     * the next page.
     */
    private fun loadFinish(isLoadMore: Boolean, isSuccess: Boolean) {
        if (isLoadMore) {
            requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setLoadingMore(false)
        } else {
            requireView().findViewById<SwipeToLoadLayout>(R.id.swipeToLoadLayout).setRefreshing(false)
        }
        if (isSuccess) {
            pageNum++
        }
    }

    /**
     * id 0 sends a plain comment. A non-zero id adds top_comment_id and reply_to_username from
     * commentName. A non-zero replyTo adds reply_to. Tapping a row gives id equal to comment.id
     * and replyTo 0, so only top_comment_id and the name are added.
     */
    private fun addComment(content: String, id: Int) {
        val retrofit = Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.getOkHttpClientWithLog())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        val service = retrofit.create(ApiService::class.java)
        val ps = HashMap<String, Any>()
        ps["username"] = Constants.user.name
        ps["usertype"] = 1
        ps["userid"] = Constants.user.id
        ps["useravatar"] = ""
        ps["content"] = content
        if (id != 0) {
            ps["top_comment_id"] = id
            ps["reply_to_username"] = commentName
        }
        if (replyTo != 0) {
            ps["reply_to"] = replyTo
        }
        service.postVideoCommentAdd(type, videoId, ps).enqueue(object : Callback<CommonData> {
            override fun onResponse(call: Call<CommonData>, response: Response<CommonData>) {
                CommonUtils.checkHttpResponse(response.code(), activity, response.errorBody())
                val data = response.body()
                // Runs only when the post succeeds. Page 1 is reloaded so a new
                // comment shows up.
                if (data != null && data.errcode == 0) {
                    refresh(false)
                    // Tells other subscribers about the change, using the tag and position this
                    // dialog was opened with.
                    EventBus.getDefault().post(ContentChangeEvent(tagStr, pos, 2, 1))
                } else if (data != null) {
                    Toast.makeText(activity, data.errmsg, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<CommonData>, t: Throwable) {
                t.handleThrowable(activity!!)
            }
        })
    }

    /**
     * Sends a delete request for the current commentId on behalf of the logged-in user.
     */
    private fun delComment() {
        val retrofit = Retrofit.Builder()
                .baseUrl(Constants.BASEURL)
                .client(CommonUtils.getOkHttpClientWithLog())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        val service = retrofit.create(ApiService::class.java)
        service.postVideoCommentDel(type, videoId, commentId, "1", Constants.user.id).enqueue(object : Callback<CommonData> {
            override fun onResponse(call: Call<CommonData>, response: Response<CommonData>) {
                CommonUtils.checkHttpResponse(response.code(), activity, response.errorBody())
                val data = response.body()
            }

            override fun onFailure(call: Call<CommonData>, t: Throwable) {
                t.handleThrowable(activity!!)
            }
        })
    }

    companion object {
        /**
         * Copies the caller's bundle into a new one, so the fragment's arguments hold every key
         * the caller passed.
         */
        fun init(intentBundle: Bundle): CommentListFragment {
            val fragment = CommentListFragment()
            val bundle = Bundle()
            bundle.putAll(intentBundle)
            fragment.arguments = bundle
            return fragment
        }
    }
}
