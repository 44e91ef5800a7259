/*
 * Shows a paged list of task messages loaded through MissionMsgPresenter, lets the user open one
 * or mark all as read, and keeps each row's read and status flags in step. initContent attaches
 * the presenter, registers for EventBus events, builds the list and wires the refresh, retry and
 * load-more triggers to getData. The presenter answers through the view callbacks: showContents
 * replaces the list, loadmoreComplete appends to it, and the others switch statusView or stop the
 * spinner. mPage is the paging cursor that those callbacks advance. The EventBus registration made
 * in initContent is undone in onDestroy.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.pojo.TaskBean
import com.ixvalor.iotdata_ms.pojo.event.RefreshMissionStatusEvent
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.persenter.MissionMsgContract
import com.ixvalor.iotdata_ms.ui.persenter.MissionMsgPresenter
import com.ixvalor.iotdata_ms.ui.widget.StateView
import com.ixvalor.iotdata_ms.ui.widget.T
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.divider
import com.ixvalor.iotdata_ms.utils.itemClick
import com.ixvalor.iotdata_ms.utils.vertical
import kotlinx.android.synthetic.main.activity_mission_msg.*
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MissionMsgActivity : BaseActivity(), MissionMsgContract.MissionMsgView {

    /**
     * Next page to request on load-more. Trace: first load shows page 1, so mPage becomes 2.
     * Load-more then asks for 2 and loadmoreComplete moves it to 3. A pull refresh resets it to 1
     * in showContents before the increment, giving 2 again.
     */
    private var mPage = 1
    private val mPresenter: MissionMsgPresenter by lazy { MissionMsgPresenter(this) }
    override val contentViewLayout = R.layout.activity_mission_msg
    private lateinit var mAdapter: MissionMsgAdapter
    /**
     * Runs on the main thread. event.position is the row index sent to MissionDetailsActivity at
     * the click handler, so it must still fall inside adapter.data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateItem(event: RefreshMissionStatusEvent){
        mAdapter.data[event.position].distributed_type=event.status
        mAdapter.notifyItemChanged(event.position)
    }
    override fun initContent() {
        super.initContent()
        // The view is attached before any getData call, so presenter callbacks have a target.
        mPresenter.attachView(this)
        // Without this registration updateItem is never called. It is paired with unregister in
        // onDestroy.
        EventBus.getDefault().register(this)
        refresh.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        // mAdapter is lateinit. It must be assigned here before any callback or event touches it.
        mAdapter = MissionMsgAdapter(this)
        recyclerView.vertical()
        recyclerView.divider()
        recyclerView.adapter = mAdapter
        statusView.setOnRetryClickListener(object : StateView.OnRetryClickListener {
            override fun onRetryClick() {
                mPresenter.getData(1, false, true)
            }
        })

        refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mPresenter.getData(1, false, true)
            }
        })
        // Load-more asks for the current mPage. The first-page triggers always pass page 1.
        mAdapter.setOnLoadMoreListener(
                object : BaseQuickAdapter.RequestLoadMoreListener {
                    override fun onLoadMoreRequested() {
                        mPresenter.getData(mPage, true, false)
                    }
                }, recyclerView)
        mPresenter.getData(1, false, true)
        // An unread row is flipped to read and redrawn locally before the presenter is told, so
        // the dot disappears at once. The detail screen receives the row position, which comes
        // back in RefreshMissionStatusEvent. The last int argument is -1 for message_type 4 and 2
        // otherwise.
        mAdapter.itemClick(recyclerView) { adapter, _, position ->
            var bean = adapter.data[position] as TaskBean
            if (bean.is_read != 2) {
                bean.is_read = 2
                mAdapter.notifyItemChanged(position)
                mPresenter.readMsg(bean.id.toString(), false)
            }
            MissionDetailsActivity.startActivity(this@MissionMsgActivity,
                    bean.task_id.toString(), position, bean.distributed_type == 2 && bean.rob_result == 1,
                    if (bean.message_type == 4) {
                        -1
                    } else {
                        2
                    },bean.id)
        }
        titlebar.setOnRightClickListener(object : TitleBar.OnRightClickListener {
            override fun onClick(view: View) {
                // An empty id with true requests marking every message read. The result arrives in
                // readAllMsg.
                mPresenter.readMsg("", true)
            }
        })
        mPresenter.getUnreadData()
    }

    /**
     * On failure nothing changes. On success, the title button is hidden and every loaded row is
     * set to is_read 2, the value the adapter treats as read. needTips only controls the toast.
     */
    override fun readAllMsg(isSucc: Boolean, needTips: Boolean) {
        if (isSucc) {
            titlebar.rightView.visibility = View.INVISIBLE
            if (needTips) {
                T.show(this, "全部已读", 2)
            }
            if (mAdapter != null) {
                for (bean in mAdapter.data) {
                    bean.is_read = 2
                }
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Each row gets a title and text chosen by message_type 1 to 4. For any other type, neither is
     * set, so the recycled view keeps its previous text. The rob icon uses the same
     * distributed_type 2 and rob_result 1 test that the click handler passes on.
     */
    class MissionMsgAdapter(private val c: Context) : BaseQuickAdapter<TaskBean, BaseViewHolder>(R.layout.item_mission_msg) {
        override fun convert(helper: BaseViewHolder, item: TaskBean?) {
            when (item!!.message_type) {
                1 -> {
                    helper.setText(com.ixvalor.iotdata_durex.R.id.tvTitle, "新任务通知")
                            .setText(com.ixvalor.iotdata_durex.R.id.tvContent, "【${item.task_name}】，奖${item.award_point}积分，速来领取>>")

                }
                2 -> {
                    helper.setText(com.ixvalor.iotdata_durex.R.id.tvTitle, "任务驳回")
                            .setText(com.ixvalor.iotdata_durex.R.id.tvContent, "您提交的任务【${item.task_name}】被驳回，查看原因>>")

                }
                3 -> {
                    helper.setText(com.ixvalor.iotdata_durex.R.id.tvTitle, "任务完成")
                            .setText(com.ixvalor.iotdata_durex.R.id.tvContent, "您提交的任务【${item.task_name}】审核通过，获得${item.award_point}积分")

                }
                4 -> {
                    helper.setText(com.ixvalor.iotdata_durex.R.id.tvTitle, "${item.guide_name}提交了任务")
                            .setText(com.ixvalor.iotdata_durex.R.id.tvContent, "【${item.task_name}】已完成，请您审核~")

                }
            }
            helper.setVisible(R.id.ivRob, item.distributed_type == 2 && item.rob_result == 1)
            helper.setVisible(R.id.ivUnread, item.is_read == 1)
            helper.setText(com.ixvalor.iotdata_durex.R.id.tvTime, CommonUtils.dateToBeforeStr(item.push_time))
        }
    }

    override fun <T : Any?> showContent(data: T) {
    }

    override fun checkResponseCode(code: Int, errorBody: ResponseBody?) {
        CommonUtils.checkHttpResponse(code, this, errorBody)
    }

    override fun showLoading() {
        statusView.showLoading()
    }

    override fun showError() {
        statusView.showRetry()
    }

    override fun showEmpty() {
        // A refresh that returns nothing would otherwise leave the spinner running.
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
        }
        statusView.showEmpty()
    }

    override fun refresh() {
    }

    override fun showContents(data: List<*>) {
        // This unchecked cast relies on the presenter delivering TaskBean items.
        mAdapter.setNewData(data as List<TaskBean>)
        if (refresh.isRefreshing) {
            refresh.isRefreshing = false
            mPage = 1
        }
        mPage++
        statusView.showContent()
    }

    override fun loadmoreComplete(data: List<*>) {
        mPage++
        mAdapter.addData(data as List<TaskBean>)
        mAdapter.loadMoreComplete()
    }

    /**
     * In BaseQuickAdapter, true hides the load-more footer instead of showing an end-of-list view.
     */
    override fun loadmoreEnd() {
        mAdapter.loadMoreEnd(true)
    }

    override fun loadmoreFiled() {
        mAdapter.loadMoreFail()
    }

    override fun refreshSuccess(data: List<*>) {
    }

    override fun onDestroy() {
        // Unregistering before teardown stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun refreshError() {
        if (refresh.isRefreshing) refresh.isRefreshing = false
    }
}
