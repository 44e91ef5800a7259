package com.ixvalor.iotdata_ms.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.MessageBean
import com.ixvalor.iotdata_ms.pojo.MessageLists
import com.ixvalor.iotdata_ms.pojo.TaskBean
import com.ixvalor.iotdata_ms.pojo.event.NewChatMsgEvent
import com.ixvalor.iotdata_ms.ui.activity.ChatActivity
import com.ixvalor.iotdata_ms.ui.activity.MissionMsgActivity
import com.ixvalor.iotdata_ms.ui.activity.SystemMsgActivity
import com.ixvalor.iotdata_ms.ui.persenter.BaseView
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.color
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.loadHead
import com.ixvalor.iotdata_ms.utils.vertical
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *    desc   : 消息列表
 */
class MessageFragment : LateInitFragment(),BaseView.BaseListView {

    /**
     * The list always starts with two fixed rows: row 0 for task notices and row 1 for system
     * messages. Chat rows start at index 2, and the click handler, convert() and getData() all
     * depend on this layout.
     */
    private var isLoadMore = false
    private var mPage = 1
    lateinit var mAdapter: MessageAdapter

    override fun getLayoutRes() = R.layout.fragment_message

    override fun initViews(rootView: View) {
        // EventBus throws if the same subscriber is registered twice, so registration is skipped
        // when this fragment is already registered.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        mAdapter = MessageAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).vertical()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).divider(color(R.color.color_f7f7f7),3)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        // These placeholders fill rows 0 and 1 until updateSysMsg() writes the latest task and
        // system entries into them.
        val list = mutableListOf<MessageBean>()
        list.add(MessageBean("任务通知","您还没有新任务~","",0))
        list.add(MessageBean("系统消息","您还没有新消息~","",0))
        mAdapter.addData(list)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            when(position){
                0->{
                    val intent = Intent(activity, MissionMsgActivity::class.java)
                    intent.putExtra("type",1)
                    activity?.startActivity(intent)
                }
                1->{
                    val intent = Intent(activity, SystemMsgActivity::class.java)
                    activity?.startActivity(intent)
                    // Only the local flag on row 1 changes here. It is not rolled back if the
                    // request fails.
                    val item = mAdapter.data[1]
                    if (item.unread==0){
                        item.unread = 1
                        mAdapter.notifyItemChanged(1)
                        HwsjApi.getReadSystemMsg(object : RequestCallBack<String>() {
                            override fun onSuccess(entity: String?, message: String) {
                            }
                            override fun onError(exception: Throwable) {
                                exception.handleThrowable(mContext, false)
                            }
                        })
                    }
                }
                else->{
                    // Rows from index 2 onward are chat contacts from getMsgChatList.
                    val item = mAdapter.data[position]
                    ChatActivity.start(mContext,item.memberId,item.userName,item.faceImage)
                    if (item.unread>0){
                        // The unread badge is cleared before the server is told. If the request
                        // fails, the row still shows as read until the next getData().
                        item.unread = 0
                        mAdapter.notifyItemChanged(position)
                        HwsjApi.postReadChatMsg(item.memberId, object : RequestCallBack<String>() {
                            override fun onSuccess(entity: String?, message: String) {
                            }
                            override fun onError(exception: Throwable) {
                                exception.handleThrowable(mContext, false)
                            }
                        })
                    }
                }
            }
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener {
            getData()
        }
        getData()
    }

    override fun lazyLoad() {
    }


    /**
     * Delivered on the main thread because getData() touches the adapter and the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun newChatMsg(data: NewChatMsgEvent) {
        getData()
    }

    fun getData(){
        HwsjApi.getMsgChatList(object : RequestCallBack<List<MessageBean>>() {
            override fun onSuccess(entity: List<MessageBean>?, message: String) {
                val refresh = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh)
                if(refresh.isRefreshing){
                    refresh.isRefreshing = false
                }
                // This removes every chat row from the end and keeps the two fixed rows. For
                // example, with size 5 it removes indices 4, 3 and 2, leaving size 2. The fresh
                // chat list is then appended after them.
                var i = mAdapter.data.size
                if (i>2){
                    while (i>2){
                        mAdapter.remove(i-1)
                        i--
                    }
                }
                // A null or empty response leaves only the two fixed rows.
                if (!entity.isNullOrEmpty()){
                    mAdapter.addData(entity)
                }
                // Rows 0 and 1 are refreshed on every chat reload, including ones triggered by
                // new-message events.
                updateSysMsg()
            }
            override fun onError(exception: Throwable) {
                val refresh = requireView()?.findViewById<SwipeRefreshLayout>(R.id.refresh)
                if (refresh!=null && refresh.isRefreshing){
                    refresh.isRefreshing = false
                }
                exception.handleThrowable(mContext, false)
            }
        })
    }

    fun updateSysMsg(){
        HwsjApi.getNewUnreadMissionLists(object : RequestCallBack<List<TaskBean>>() {
            override fun onSuccess(entity: List<TaskBean>?, message: String) {
                if (!entity.isNullOrEmpty()){
                    // Only the first task is shown. A message_type other than 2, 3 or 4 uses the
                    // new-task text.
                    val bean = entity[0]
                    val content = when(bean.message_type){
                        2->"您提交的任务【${bean.task_name}】审核不通过~"
                        3->"您的任务【${bean.task_name}】审核完成了~"
                        4->"您的任务【${bean.task_name}】等待审核中~"
                        else->"您有新任务啦，速来领取吧~"
                    }
                    // Row 0 is updated in place, not replaced, so its title and position stay
                    // fixed.
                    val item = mAdapter.data[0]
                    item.content = content
                    item.unread = 1
                    item.time = bean.push_time
                    mAdapter.notifyItemChanged(0)
                }
            }
            override fun onError(exception: Throwable) {
                val refresh = requireView().findViewById<SwipeRefreshLayout>(R.id.refresh)
                if (refresh.isRefreshing){
                    refresh.isRefreshing = false
                }
                exception.handleThrowable(mContext, false)
            }
        })
        HwsjApi.getNewSystemMsgLists(1,object :RequestCallBack<MessageLists>(){
            override fun onSuccess(entity: MessageLists?, message: String) {
                // Only the first system message is used. Its status becomes row 1's unread flag as
                // is.
                if (!entity!!.messages.isNullOrEmpty()){
                    val msg = entity.messages[0]
                    val item = mAdapter.data[1]
                    item.apply {
                        unread = msg.status
                        content = msg.content
                        time = CommonUtils.formatDate(msg.created_at)
                    }
                    mAdapter.notifyItemChanged(1)
                }
            }
            override fun onError(exception: Throwable) {
                exception.handleThrowable(mContext, false)
            }
        })
    }

    override fun getBundle(bundle: Bundle?) {
    }

    override fun showLoading() {
        requireView().findViewById<StateView>(R.id.statusView).showLoading()
    }

    override fun showError() {
        requireView().findViewById<StateView>(R.id.statusView).showRetry()
    }

    override fun showEmpty() {
        requireView().findViewById<StateView>(R.id.statusView).showEmpty()
    }

    override fun showContents(data: List<*>) {
        mAdapter.setNewData(data as MutableList<MessageBean>?)
        requireView().findViewById<StateView>(R.id.statusView).showContent()
    }

    override fun <T> showContent(data: T) {
    }

    /**
     * mPage moves forward only after a page loads successfully, so a failed load can be retried
     * with the same page.
     */
    override fun loadmoreComplete(data: List<*>) {
        isLoadMore = false
        mPage++
        mAdapter.addData(data as MutableList<MessageBean>)
        mAdapter.loadMoreComplete()
    }

    override fun loadmoreEnd() {
        isLoadMore = false
        mAdapter.loadMoreEnd(true)
    }

    override fun loadmoreFiled() {
        isLoadMore = false
        mAdapter.loadMoreFail()
    }

    override fun refresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = true
        getData()
    }

    override fun refreshSuccess(data: List<*>) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
        mPage++
        mAdapter.setNewData(data as MutableList<MessageBean>?)
    }

    override fun refreshError() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // This unregister matches the registration in initViews, so events stop reaching a
        // destroyed fragment.
        EventBus.getDefault().unregister(this)
    }

    class MessageAdapter : BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.item_message) {
        override fun convert( helper: BaseViewHolder,item: MessageBean?) {
            // The icon is chosen by position: rows 0 and 1 use fixed drawables, and chat rows load
            // the contact's faceImage.
            if (helper.layoutPosition==0){
                helper.setImageResource(R.id.head,R.mipmap.rwtz)
            }else if (helper.layoutPosition==1) {
                helper.setImageResource(R.id.head, R.mipmap.xtxx)
            }else{
                helper.getView<ImageView>(R.id.head).loadHead(item!!.faceImage,true,"")
            }
            helper.setText(com.ixvalor.iotdata_durex.R.id.tvTitle,item!!.userName)
                .setText(com.ixvalor.iotdata_durex.R.id.tvContent,item.content)
                .setText(com.ixvalor.iotdata_durex.R.id.tvTime,if(item.time.isEmpty()) "" else item.time)
            // The unread dot shows for any positive unread value.
            helper.setVisible(R.id.ivUnread,item.unread>0)
        }
    }
}
