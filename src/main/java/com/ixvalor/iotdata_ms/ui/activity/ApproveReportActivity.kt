/*
 * Shows a list of menu rows in one of two modes chosen by the "type" extra. Mode 1 builds a local
 * list with pull-to-refresh turned off. Mode 2 loads task types from the server, turns each into a
 * row, and reloads on pull-to-refresh. initView sets the mode before the base setup runs. Row taps
 * are routed by mode and position to other screens.
 */
package com.ixvalor.iotdata_ms.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixvalor.iotdata_ms.R
import com.ixvalor.iotdata_ms.http.HwsjApi
import com.ixvalor.iotdata_ms.http.RequestCallBack
import com.ixvalor.iotdata_ms.http.handleThrowable
import com.ixvalor.iotdata_ms.pojo.TaskTypeBean
import com.ixvalor.iotdata_ms.pojo.UserCenterItemModel
import com.ixvalor.iotdata_ms.ui.widget.TitleBar
import com.ixvalor.iotdata_ms.utils.CommonUtils
import com.ixvalor.iotdata_ms.utils.stringArray

class ApproveReportActivity : BaseRvActivity<UserCenterItemModel>() {

    /**
     * 1 and 2 are the only modes with behaviour; any other value gives an empty title, no rows and
     * taps that do nothing.
     */
    var type = 1

    override fun initRvSetting() {
        mDividerColor = Color.TRANSPARENT
        mDividerHeight = 0
        findViewById<RecyclerView>(R.id.recycler).setBackgroundColor(resources.getColor(R.color.bg_gray))
    }

    override fun getTitleText(): String
        = when (type) {
            1 -> "内容审批"
            2 -> "任务中心"
            else -> ""
        }

    override fun getData() {}

    override fun getItemLayout(): Int
        = R.layout.item_approve

    override fun initView() {
        // Falls back to 1 whether the extras bundle is missing or only the key is missing, and it
        // must run before super.initView() so the base setup sees the mode.
        type = intent.extras?.getInt("type", 1) ?: 1
        super.initView()
        // Paging is not used here; each full list is shown and then closed with loadmoreEnd().
        mAdapter.setEnableLoadMore(false)

        when (type) {
            1 -> {
                findViewById<SwipeRefreshLayout>(R.id.refresh).isEnabled = false
                val datas = mutableListOf<UserCenterItemModel>()
                // Only labels[0] and icons[0] are used, so the list has a single row, and in
                // practice only position 0 can be tapped.
                val icons = arrayOf(R.mipmap.sucaiguanli, R.mipmap.tuwenneirong,
                        R.mipmap.duanship, R.mipmap.douysp, R.mipmap.kuissp)
                val labels  = stringArray(R.array.approve_labels)
                datas.add(UserCenterItemModel(labels[0], icons[0], ""))
                showContents(datas)
                loadmoreEnd()
            }
            2 -> {
                findViewById<SwipeRefreshLayout>(R.id.refresh).isEnabled = true
                // The first load and every pull-to-refresh share the single lazily created
                // callback below.
                HwsjApi.getTaskCountList(mTaskCallBack)
                findViewById<SwipeRefreshLayout>(R.id.refresh).setOnRefreshListener {
                    HwsjApi.getTaskCountList(mTaskCallBack)
                }

                findViewById<TitleBar>(R.id.titlebar).setRightText("全部任务")
                findViewById<TitleBar>(R.id.titlebar).setOnRightClickListener {
                    MissionListActivity.start(this)
                }
            }
        }

    }

    /**
     * Lazy, so one callback object serves all requests for the life of the screen.
     */
    private val mTaskCallBack: RequestCallBack<List<TaskTypeBean>> by lazy {
        object : RequestCallBack<List<TaskTypeBean>>() {
            override fun onSuccess(entity: List<TaskTypeBean>?, message: String) {
                // A null or empty reply keeps the rows already shown, but the spinner below is
                // still stopped.
                if (!entity.isNullOrEmpty()) {
                    val datas = mutableListOf<UserCenterItemModel>()
                    entity.forEach {
                        datas.add(UserCenterItemModel(
                                if(it.type_name.length >0) it.type_name else "简单任务",
                                when (it.icon.toInt()) {
                                    1 -> R.mipmap.rw1
                                    3 -> R.mipmap.rw3
                                    4 -> R.mipmap.rw4
                                    5 -> R.mipmap.rw5
                                    6 -> R.mipmap.rw6
                                    else -> R.mipmap.rw2
                                }, "", id = it.task_type_id.toString()))
                    }
                    showContents(datas)
                    loadmoreEnd()
                }
                // Both onSuccess and onError end the refresh spinner, so a failed reload does not
                // leave it spinning.
                if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing)
                    findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
            }

            override fun onError(exception: Throwable) {
                exception.handleThrowable(this@ApproveReportActivity)
                if (findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing)
                    findViewById<SwipeRefreshLayout>(R.id.refresh).isRefreshing = false
            }


        }
    }

    override fun initViewHolder(helper: BaseViewHolder, item: UserCenterItemModel) {
        helper
                .setImageResource(R.id.icon, item.icon)
                .setText(R.id.label, item.label)
                .setText(R.id.sub_label, item.subLabel)
                .setVisible(R.id.sub_label, !item.subLabel.isNullOrBlank())
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<UserCenterItemModel, BaseViewHolder>, view: View, position: Int) {

    }

    /**
     * Mode 1 sends positions 0, 3 and 4 to material management, 1 to images and 2 to videos. Only
     * position 0 is ever displayed.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<UserCenterItemModel, BaseViewHolder>, view: View, position: Int) {
        when (type) {
            1 -> {
                when (position) {
                    0 -> MaterialManageActivity.start(this)
                    1 -> ImageManageActivity.start(this)
                    2 -> VideoManageActivity.start(this)
                }
                when (position) {
                    3 -> MaterialManageActivity.start(this)
                    4 -> MaterialManageActivity.start(this)
                }
            }
            2 -> {
                // Rebuilds a TaskTypeBean from the tapped row, then passes it to the task list as
                // JSON. The bean uses the parsed id and the label, with the row's icon resource id
                // as text rather than the server icon code.
                MissionListActivity.start(this, CommonUtils.getJsonStr(
                        TaskTypeBean(
                                adapter.data[position].id.toInt(), adapter.data[position].label,
                                0, adapter.data[position].icon.toString(), false)
                ))
            }
        }
    }

    companion object {
        /**
         * The type passed in here becomes the "type" extra that initView reads.
         */
        fun start(c: Context, type: Int) {
            c.startActivity(Intent(c, ApproveReportActivity::class.java).putExtra("type", type))
        }
    }
}
