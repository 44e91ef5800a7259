/*
 * Shows the user's tasks on two pages, uncompleted and completed, either for one task type passed
 * as a JSON extra or for all tasks. initView picks the request. With a task extra, it fetches by
 * type twice through one callback, first the uncompleted tasks and then the completed ones.
 * Without it, a single request returns both lists. Each path fills unComplete and completed,
 * appends them to dataList in that order, and only then builds the pager, which reads dataList by
 * page index. The nested fragment shows one list and updates a row's status when an EventBus event
 * arrives.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.MissionListBean
import com.ixvalor.iotdata_ms.pojo.MyMissionBean
import com.ixvalor.iotdata_ms.pojo.TaskTypeBean
import com.ixvalor.iotdata_ms.pojo.event.RefreshMissionStatusEvent
import com.ixvalor.iotdata_ms.ui.adapter.MissionAdapter
import com.ixvalor.iotdata_ms.ui.base.BaseActivity
import com.ixvalor.iotdata_ms.ui.fragment.LateInitFragment
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.vertical
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.android.synthetic.main.activity_mission_list.*
import kotlinx.android.synthetic.main.fragment_missionlist.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MissionListActivity : BaseActivity() {
    /**
     * Set only when the task extra is present; the by-type callback and the retry branch that read
     * it run only on that path.
     */
    lateinit var mTaskTypeBean: TaskTypeBean
    /**
     * Tells the by-type callback which of its two replies has arrived: false means the next
     * success is the uncompleted list.
     */
    var unCompleteLoaded = false
    /**
     * Index 0 pairs with unComplete and index 1 with completed, matching the order in which both
     * callbacks add them to dataList.
     */
    private var titleArray = arrayOf("未完成", "已完成")
    var unComplete = mutableListOf<MyMissionBean>()
    var completed = mutableListOf<MyMissionBean>()
    /**
     * Maps a page index to its list; the pager reads entries 0 and 1, so initAdapter must run only
     * after both lists were added.
     */
    var dataList = mutableListOf<MutableList<MyMissionBean>>()
    override val contentViewLayout = R.layout.activity_mission_list
    /**
     * Lazy, so the same callback instance serves the first request and every retry and can be
     * cancelled in onDestroy.
     */
    private val mQueryAllCallBack by lazy {
        object : RequestCallBack<MissionListBean>() {

            override fun onStart() {
                stateview.showLoading()
            }

            override fun onSuccess(entity: MissionListBean?, message: String) {
                // A null entity or an empty list adds nothing, so the page still exists with zero
                // rows; entity!! is reached only when the list is non-empty, so entity is non-null
                // there.
                if (entity?.complete_task.isNullOrEmpty()) {
                    completed.addAll(mutableListOf())
                } else {
                    completed.addAll(entity!!.complete_task)
                }
                if (entity?.uncomplete_task.isNullOrEmpty()) {
                    unComplete.addAll(mutableListOf())
                } else {
                    unComplete.addAll(entity!!.uncomplete_task)
                }
                // Order matters: titleArray and the pager treat index 0 as uncompleted.
                dataList.add(unComplete)
                dataList.add(completed)
                initAdapter()
                stateview.showContent()
            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception, this@MissionListActivity)
                stateview.showRetry()
            }
        }
    }
    private val mQueryByIdCallBack: RequestCallBack<List<MyMissionBean>> by lazy {
        object : RequestCallBack<List<MyMissionBean>>() {

            override fun onStart() {
                stateview.showLoading()
            }

            // The first response holds the uncompleted tasks; it then requests the completed ones
            override fun onSuccess(entity: List<MyMissionBean>?, message: String) {
                if (!unCompleteLoaded) {
                    unComplete.addAll(entity ?: mutableListOf())
                    dataList.add(unComplete)
                    // Sends the same request with the completed flag set to true and this same
                    // callback, so the else branch handles the reply.
                    HwsjApi.queryTaskById(
                        mTaskTypeBean.task_type_id,
                        true,
                        CommonUtils.getUser().id,
                        mQueryByIdCallBack
                    )
                } else {
                    completed.addAll(entity ?: mutableListOf())
                    dataList.add(completed)
                    initAdapter()
                    stateview.showContent()
                }
                // Flipped after each success, so after the second reply it is back to false for a
                // later retry.
                unCompleteLoaded = !unCompleteLoaded
            }

            override fun onError(exception: Throwable) {
                handleThrowable(exception, this@MissionListActivity)
                stateview.showRetry()
            }
        }
    }

    companion object {
        fun start(c: Context) {
            c.startActivity(Intent(c, MissionListActivity::class.java))
        }

        fun start(c: Context, task: String) {
            c.startActivity(Intent(c, MissionListActivity::class.java).putExtra("task", task))
        }
    }

    override fun initView() {
        super.initView()
        if (intent.hasExtra("task")) {
            // Parses the JSON string written by start(c, task) into the task type whose id drives
            // both requests.
            mTaskTypeBean =
                Gson().fromJson<TaskTypeBean>(intent.getStringExtra("task"), object :
                    TypeToken<TaskTypeBean>() {
                }.type)
            HwsjApi.queryTaskById(
                mTaskTypeBean.task_type_id,
                false,
                CommonUtils.getUser().id,
                mQueryByIdCallBack
            )
        } else {
            HwsjApi.queryAllTask(CommonUtils.getUser().id, mQueryAllCallBack)
        }
        titlebar.setOnRightClickListener {
            MyMissionActivity.start(this)
        }
        stateview.setOnRetryClickListener {
            if (intent.hasExtra("task")) {
                // Resets the two-step state and all lists, so the first reply again goes to
                // unComplete and dataList is rebuilt from index 0.
                unCompleteLoaded = false
                unComplete.clear()
                completed.clear()
                dataList.clear()
                HwsjApi.queryTaskById(
                    mTaskTypeBean.task_type_id,
                    false,
                    CommonUtils.getUser().id,
                    mQueryByIdCallBack
                )
            } else {
                HwsjApi.queryAllTask(CommonUtils.getUser().id, mQueryAllCallBack)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels both callbacks' requests when the activity is destroyed.
        mQueryAllCallBack.cancelRequest()
        mQueryByIdCallBack.cancelRequest()
    }

    internal fun initAdapter() {
        // A new adapter is built each time from dataList as it is now. Tab titles carry each
        // list's size: for example, 3 uncompleted tasks give the first tab the title with (3).
        viewpager.adapter = VPAdapter(supportFragmentManager)
        tablayout.setupWithViewPager(viewpager)
    }

    inner class VPAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            val fragment = MissionListFragment()
            val bundle = Bundle()
            // The cast relies on the lists being ArrayList, which mutableListOf returns on the
            // JVM; the fragment gets its list only through these arguments.
            bundle.putSerializable("list", dataList[position] as ArrayList<MyMissionBean>)
            fragment.arguments = bundle
            return fragment
        }

        override fun getPageTitle(position: Int): CharSequence {
            return "${titleArray[position]}(${dataList[position].size})"
        }

        override fun getCount(): Int {
            // Fixed at two pages, so dataList must hold two entries before this adapter is set.
            return 2
        }
    }

    class MissionListFragment : LateInitFragment() {
        override fun getLayoutRes(): Int {
            return R.layout.fragment_missionlist
        }

        override fun getBundle(bundle: Bundle?) {
            // Reads the list stored under "list" by VPAdapter.getItem; bundle!! assumes the
            // arguments were set.
            datas = bundle!!.get("list") as MutableList<MyMissionBean>
        }

        override fun lazyLoad() {

        }

        override fun initViews(rootView: View) {
            // Registered here and unregistered in onDestroy, so updateStatus receives events only
            // while this fragment exists.
            EventBus.getDefault().register(this)
            rv.vertical()
            missionAdapter = MissionAdapter()
            rv.adapter = missionAdapter
            missionAdapter.emptyView = View.inflate(activity, R.layout.base_empty, null)
            missionAdapter.setNewData(datas)
            // Opens the details screen with the task id and this row's position; that position
            // comes back in RefreshMissionStatusEvent to find the row to update.
            missionAdapter.setOnItemClickListener { adapter, view, position ->
                MissionDetailsActivity.startActivity(
                    mContext,
                    (adapter.data[position] as MyMissionBean).disTask.id.toString(),
                    position,
                    false,
                    2,
                    -1
                )
            }
        }

        private lateinit var datas: MutableList<MyMissionBean>
        private lateinit var missionAdapter: MissionAdapter

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun updateStatus(event: RefreshMissionStatusEvent) {
            // event.position indexes the adapter data of the page the details screen was opened
            // from, the one on show; the other page's rows are not meant.
            if (!userVisibleHint) return
            // Changes the status on the row in place and redraws only that item.
            missionAdapter.data[event.position].disTask.task_status = event.status
            missionAdapter.notifyItemChanged(event.position)
        }

        override fun onDestroy() {
            super.onDestroy()
            EventBus.getDefault().unregister(this)
        }
    }
}
